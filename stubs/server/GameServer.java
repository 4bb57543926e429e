package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the game's server, which is not rebuilt. It speaks the client's reliable UDP
 * (app.transport) on 127.0.0.1: it starts sessions, confirms and resends packets, answers pings,
 * reports version 14, accepts every login, pairs two players who ask for the same room, relays
 * their game messages and tells one when the other leaves or times out.
 * Start: java stubs/server/GameServer.java [port]   (port 55555 by default)
 */
public class GameServer implements Runnable {

    public static final int DEFAULT_PORT = 55555;

    static final int HEADER_SIZE = 28;
    static final int MAX_CHUNK = 1200;
    // packet types
    static final int DATA = 0, CONFIRMATION = 1, PING = 2;
    static final long RESEND_MS = 500;
    static final long TIMEOUT_MS = 60000;
    /** The server version it reports; the client plays only with 14 (a test may set another). */
    public byte version = 14;
    // system messages, as the client writes and reads them
    static final byte SYSTEM = 0, USER = 1;
    static final byte CONNECTION_INFO = -83, AUTH_REQUEST = -86, AUTH_RESPONSE = -69;
    static final byte NEED_PAIR = -96, PAIRED_1 = -95, PAIRED_2 = -94, UNPAIRED = -70;

    /** One datagram: seven little-endian ints (length, session id, key, type, seq, chunk count, chunk index), then the payload. */
    static class Packet {
        int sessionId, sessionKey, type, seq, chunkCount, chunkIndex;
        byte[] payload;
        long sentAt;
        boolean confirmed;

        byte[] toBytes() {
            int length = HEADER_SIZE + (payload == null ? 0 : payload.length);
            ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(length).putInt(sessionId).putInt(sessionKey).putInt(type).putInt(seq).putInt(chunkCount).putInt(chunkIndex);
            if (payload != null) b.put(payload);
            return b.array();
        }

        static Packet parse(byte[] data, int length) {
            ByteBuffer b = ByteBuffer.wrap(data, 0, length).order(ByteOrder.LITTLE_ENDIAN);
            Packet p = new Packet();
            b.getInt();
            p.sessionId = b.getInt();
            p.sessionKey = b.getInt();
            p.type = b.getInt();
            p.seq = b.getInt();
            p.chunkCount = b.getInt();
            p.chunkIndex = b.getInt();
            if (length > HEADER_SIZE) p.payload = Arrays.copyOfRange(data, HEADER_SIZE, length);
            return p;
        }
    }

    static class Session {
        final int id, key;
        SocketAddress address;
        long lastSeen;
        int nextSeq, expectedSeq;
        final List<Packet> outgoing = new ArrayList<>();
        ByteArrayOutputStream chunks;
        Session partner;
        boolean finished;

        Session(int id, int key, SocketAddress address, long now) {
            this.id = id;
            this.key = key;
            this.address = address;
            lastSeen = now;
        }
    }

    private final int port;
    private DatagramSocket socket;
    private Thread thread;
    private final Map<Integer, Session> sessions = new HashMap<>();
    // room id -> the session waiting there for an opponent
    private final Map<Integer, Session> waiting = new HashMap<>();
    private final Random random = new Random();
    private int lastId;

    /** Port 0 takes any free port; getPort() tells which. */
    public GameServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
    }

    public void start() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
        socket.setSoTimeout(100);
        thread = new Thread(this, "GameServer");
        thread.start();
        log("listening on 127.0.0.1:" + getPort());
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() throws InterruptedException {
        socket.close();
        thread.join();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[HEADER_SIZE + MAX_CHUNK];
        while (!socket.isClosed()) {
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(datagram);
                if (datagram.getLength() >= HEADER_SIZE)
                    receive(Packet.parse(buffer, datagram.getLength()), datagram.getSocketAddress(), System.currentTimeMillis());
            } catch (SocketTimeoutException e) {
                // no datagram: time to resend and to check timeouts
            } catch (IOException e) {
                if (!socket.isClosed()) log("receive: " + e);
            }
            tick(System.currentTimeMillis());
        }
    }

    private void receive(Packet p, SocketAddress from, long now) {
        Session s;
        if (p.sessionId != 0) {
            s = sessions.get(p.sessionId);
            if (s != null && s.key != p.sessionKey) s = null;
        } else if (p.type == DATA && p.seq == 0) {
            // a session start; a resent one comes from the same address
            s = byAddress(from);
            if (s == null) s = open(from, now);
        } else {
            s = null;
        }
        if (s != null) {
            s.address = from;
            s.lastSeen = now;
        }
        if (p.type == PING) {
            send(packet(p.sessionId, p.sessionKey, PING, 0), from);
            return;
        }
        if (s == null) return;
        if (p.type == CONFIRMATION) {
            for (Packet q : s.outgoing)
                if (q.seq == p.seq) q.confirmed = true;
            return;
        }
        if (p.type != DATA || p.seq > s.expectedSeq) return;
        send(packet(s.id, s.key, CONFIRMATION, p.seq), from);
        if (p.seq < s.expectedSeq) return;
        s.expectedSeq++;
        if (p.seq == 0 || s.finished) return;
        if (p.payload == null) {
            log("session " + s.id + " finished");
            finish(s);
            return;
        }
        byte[] message = join(s, p);
        if (message != null) handle(s, message);
    }

    private Session byAddress(SocketAddress address) {
        for (Session s : sessions.values())
            if (!s.finished && s.address.equals(address)) return s;
        return null;
    }

    private Session open(SocketAddress from, long now) {
        Session s = new Session(++lastId, random.nextInt(Integer.MAX_VALUE - 1) + 1, from, now);
        sessions.put(s.id, s);
        // data seq 0 gives the client its session id and key
        s.outgoing.add(packet(s.id, s.key, DATA, s.nextSeq++));
        queue(s, new byte[]{CONNECTION_INFO, (byte) (now / 1000), version, 0});
        log("session " + s.id + " started from " + from);
        return s;
    }

    /** Joins the chunks of a message; they come in order, as the seq numbers are. */
    private byte[] join(Session s, Packet p) {
        if (p.chunkCount == 1) return p.payload;
        if (p.chunkIndex == 0) s.chunks = new ByteArrayOutputStream();
        if (s.chunks == null) return null;
        s.chunks.write(p.payload, 0, p.payload.length);
        if (p.chunkIndex < p.chunkCount - 1) return null;
        byte[] whole = s.chunks.toByteArray();
        s.chunks = null;
        return whole;
    }

    private void handle(Session s, byte[] message) {
        if (message[0] == USER) {
            if (s.partner != null) queue(s.partner, message);
            return;
        }
        if (message[0] != SYSTEM || message.length < 2) return;
        if (message[1] == AUTH_REQUEST) {
            // sign-in is not rebuilt: every login is accepted
            queue(s, new byte[]{AUTH_RESPONSE, 0});
        } else if (message[1] == NEED_PAIR && message.length >= 10) {
            pair(s, ByteBuffer.wrap(message, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        }
        // statistics and the rest need no answer
    }

    private void pair(Session s, int room) {
        if (s.partner != null) return;
        waiting.values().remove(s);
        Session first = waiting.remove(room);
        if (first == null) {
            waiting.put(room, s);
            log("session " + s.id + " waits in room " + room);
            return;
        }
        first.partner = s;
        s.partner = first;
        queue(first, new byte[]{PAIRED_1});
        queue(s, new byte[]{PAIRED_2});
        log("sessions " + first.id + " and " + s.id + " paired in room " + room);
    }

    private void finish(Session s) {
        if (s.finished) return;
        s.finished = true;
        s.outgoing.clear();
        waiting.values().remove(s);
        Session partner = s.partner;
        if (partner != null) {
            partner.partner = null;
            s.partner = null;
            queue(partner, new byte[]{UNPAIRED});
        }
    }

    private void tick(long now) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (now - s.lastSeen > TIMEOUT_MS) {
                if (!s.finished) log("session " + s.id + " timed out");
                finish(s);
                it.remove();
            }
        }
        for (Session s : sessions.values()) {
            s.outgoing.removeIf(p -> p.confirmed);
            for (Packet p : s.outgoing) {
                if (p.sentAt == 0 || now - p.sentAt >= RESEND_MS) {
                    p.sentAt = now;
                    send(p, s.address);
                }
            }
        }
    }

    /** Queues a message in chunks of at most 1200 bytes. */
    private void queue(Session s, byte[] data) {
        int count = Math.max(1, (data.length + MAX_CHUNK - 1) / MAX_CHUNK);
        for (int i = 0; i < count; i++) {
            Packet p = packet(s.id, s.key, DATA, s.nextSeq++);
            p.chunkCount = count;
            p.chunkIndex = i;
            p.payload = Arrays.copyOfRange(data, i * MAX_CHUNK, Math.min(data.length, (i + 1) * MAX_CHUNK));
            s.outgoing.add(p);
        }
    }

    private static Packet packet(int sessionId, int sessionKey, int type, int seq) {
        Packet p = new Packet();
        p.sessionId = sessionId;
        p.sessionKey = sessionKey;
        p.type = type;
        p.seq = seq;
        return p;
    }

    private void send(Packet p, SocketAddress to) {
        byte[] data = p.toBytes();
        try {
            socket.send(new DatagramPacket(data, data.length, to));
        } catch (IOException e) {
            if (!socket.isClosed()) log("send: " + e);
        }
    }

    private static void log(String s) {
        System.out.println("GameServer: " + s);
    }
}
