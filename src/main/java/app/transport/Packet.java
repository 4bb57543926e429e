/*
 * Wire format of one reliable-layer datagram: seven little-endian ints (total length, session id,
 * key, type, sequence, chunk count, chunk index), then the payload. acked and sentTime are
 * sender-side bookkeeping and are not serialized.
 */
package app.transport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Packet {
    public static final int HEADER_SIZE = 7*4;

    public byte[] payload;
    public int length;
    public int sessionId;
    public int sessionKey;
    public int seq;
    public int chunkIndex;
    public int chunkCount;
    public boolean acked;
    // 0 = session/data packet, 1 = confirmation, 2 = ping
    public int type;
    public long sentTime;

    public Packet() {}

    public byte[] toBytes() {
        int len = payload == null ? 0 : payload.length;
        len += HEADER_SIZE;
        ByteBuffer buf = ByteBuffer.allocate(len);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        // The first int counts the header too, so a 10-byte payload gives 38.
        buf.putInt(len);
        buf.putInt(sessionId);
        buf.putInt(sessionKey);
        buf.putInt(type);
        buf.putInt(seq);
        buf.putInt(chunkCount);
        buf.putInt(chunkIndex);
        if(payload != null)
            buf.put(payload);
        return buf.array();
    }

    public Packet(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        length = buf.getInt();
        sessionId = buf.getInt();
        sessionKey = buf.getInt();
        type = buf.getInt();
        seq = buf.getInt();
        chunkCount = buf.getInt();
        chunkIndex = buf.getInt();
        // Payload length comes from the array size, not the length field; with nothing past the
        // header, payload stays null, which the receiver reads as a finish request. Input under 28
        // bytes makes getInt throw BufferUnderflowException.
        int len = data.length - HEADER_SIZE;
        if(len > 0) {
            payload = new byte[len];
            System.arraycopy(data, HEADER_SIZE, payload, 0, len);
        }
    }
}
