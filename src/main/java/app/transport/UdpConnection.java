/*
 * Wraps one UDP socket for the reliable layer. The constructor starts a sender thread that drains
 * an unbounded queue filled by sendRaw, and a receiver thread that copies each datagram and hands
 * it to the listener; neither thread ever exits. state gates both threads: sendRaw refuses data
 * and the receiver idles while it is 0. connect replaces the socket each time, and stop only
 * clears state unless asked to close the socket.
 */
package app.transport;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;

public class UdpConnection implements Connection {

    public SocketListener listener;

    DatagramSocket socket;
    // 0 = disconnected, 1 = connected
    int state = 0;
    String host;
    int port;
    LinkedBlockingQueue<byte[]> sendQueue;

    public UdpConnection(String hostname, int port, SocketListener socketListener) {
        host = hostname;
        this.port = port;
        sendQueue = new LinkedBlockingQueue<>();
        listener = socketListener;
        Thread t = new Thread(sendLoop);
        t.start();
        Thread t2 = new Thread(receiveLoop);
        t2.start();
    }

    /**
     * Never blocks, since the queue has no capacity bound; null data or a disconnected state is
     * logged and dropped.
     */
    public void sendRaw(byte[] data) {
        try {
            if(data == null) {
                log("SendRaw() - error: data == null");
                return;
            }
            log("SendRaw( " + data.length + " bytes )");
            if(state == 0) {
                log("SendRaw() - error: ConnectionState == Disconnected");
                return;
            }
            sendQueue.put(data);
        } catch(Exception e) {
            log("SendRaw() exception: " + e.toString());
        }
    }

    /**
     * With closeSocket false the socket stays open; ReliableConnection calls connect right after,
     * which closes and replaces it.
     */
    public void stop(boolean closeSocket) {
        try {
            log("connection stop");
            state = 0;
            log("connection state = disconnected");
            if(closeSocket && null != socket) {
                socket.close();
            }
        } catch(Exception e) {
            logError("Stop: " + e);
        }
    }

    public void setServer(String hostname, int port) {
        host = hostname;
        this.port = port;
    }

    public void connect() {
        try {
            log("connect to " + host + ":" + port);
            // The socket of an earlier connect is closed, so its port is freed
            if(null != socket) socket.close();
            socket = new DatagramSocket();
            // Receive blocks at most 3 s; the timeout exception is logged and the receiver loops,
            // rechecking state.
            socket.setSoTimeout(3000);
            state = 1;
            log("connection state = connected");
            // Connecting fixes the peer, which lets sendLoop send packets built without an
            // address.
            socket.connect(new InetSocketAddress(host, port));
        } catch(Exception e) {
            logError("Connect: " + e);
        }
    }

    public int getState() { return state; }

    /**
     * Blocks on take until data is queued; a failed send is logged and that item is not retried.
     */
    Runnable sendLoop = new Runnable() {
        @Override
        public void run() {
            while(true) {
                try {
                    byte[] data = sendQueue.take();
                    DatagramPacket packet = new DatagramPacket(data, data.length);
                    socket.send(packet);
                } catch(Exception e) {
                    log("SendDataThreadLoop() exception: " + e.toString());
                }
            }
        }
    };

    Runnable receiveLoop = new Runnable() {
        @Override
        public void run() {
            while(true) {
                try {
                    if(state == 0) {
                        Thread.sleep(100);
                        continue;
                    }
                    // 1228 bytes is the 28-byte header plus a full 1200-byte chunk; a longer
                    // datagram is cut to this size.
                    byte[] buf = new byte[1228];
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    log("received from:" + packet.getAddress().getHostAddress() + "  bytes:" + (packet.getData() == null ? 0 : packet.getLength()));
                    if(packet.getData() != null) {
                        Datagram datagram = new Datagram();
                        // Copied to the received length so that Packet derives the payload length
                        // from the array size.
                        datagram.data = new byte[packet.getLength()];
                        System.arraycopy(packet.getData(), 0, datagram.data, 0, packet.getLength());
                        datagram.address = new InetSocketAddress(packet.getAddress(), packet.getPort());
                        listener.onDatagram(datagram);
                    }
                } catch(Exception e) {
                    logError("ReceiveThreadFunc: " + e);
                }
            }
        }
    };

    /**
     * ReliableConnection forwards these only when its logInfoEnabled or logErrorEnabled flag is
     * set.
     */
    void log(String msg) { listener.logInfo("\t " + msg); }

    void logError(String msg) { listener.logError("\thandled exception in Connection." + msg); }

}
