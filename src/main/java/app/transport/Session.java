/*
 * Per-connection state of the reliable layer: the server-assigned id and key, the outgoing packet
 * queue, and counters for sent, received and confirmed sequence numbers. Callers hold the lock on
 * packets while adding, because packetLoop walks the list on another thread.
 */
package app.transport;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public int sessionId;
    public int sessionKey;
    public final List<Packet> packets = new ArrayList<>();
    int packetCounter = 0;
    // 0 = idle, 1 = start requested, 2 = started, 3 = finishing, 4 = finished
    public int state = 0;
    public int receivedCounter = 0;
    public int ackCounter = 0;
    public byte[][] chunks;
    public long finishRequestTime;
    public long connectStartTime;
    public long lastReceiveTime;

    public int addPacket(byte[] data) {
        return addChunk(data, 0, 1);
    }

    /**
     * One counter numbers the start, data, chunk and finish packets. Id and key are copied now;
     * packetLoop fills in any that are still 0.
     */
    public int addChunk(byte[] data, int chunkIndex, int chunkCount) {
        Packet p = new Packet();
        p.sessionId = sessionId;
        p.sessionKey = sessionKey;
        p.seq = nextId();
        p.type = 0;
        p.chunkIndex = chunkIndex;
        p.chunkCount = chunkCount;
        p.payload = data;
        packets.add(p);
        return p.seq;
    }

    public void addStartPacket() {
        // Takes the first sequence number and records the time that pingLoop's 10 s handshake
        // limit counts from.
        connectStartTime = Clock.elapsedMillis();
        Packet p = new Packet();
        p.sessionId = 0;
        p.sessionKey = 0;
        p.seq = nextId();
        p.type = 0;
        packets.add(p);
    }

    public int nextId() { return  packetCounter++; }
}
