/*
 * Builds a fixed 13-byte message: one command byte, then three 32-bit counters, each written
 * little-endian.
 */
package com.GalreLix.Checkers.Network.SystemMessages;

import java.nio.ByteBuffer;

public class SMStat extends SystemMessage {
    public static byte[] Create(int i_Connection, int i_Authorization, int i_RoomsCount) {
        try {
            // Integer.reverseBytes followed by ByteBuffer's default big-endian putInt yields the
            // value's little-endian bytes; for 1 this gives 01 00 00 00.
            byte[] connBuf = ByteBuffer.allocate(Integer.BYTES).putInt(Integer.reverseBytes(i_Connection)).array();
            byte[] authBuf = ByteBuffer.allocate(Integer.BYTES).putInt(Integer.reverseBytes(i_Authorization)).array();
            byte[] roomsBuf = ByteBuffer.allocate(Integer.BYTES).putInt(Integer.reverseBytes(i_RoomsCount)).array();

            // 1 + 4*3 = 13 bytes; offsets 1, 5 and 9 hold the connection, authorization and room
            // counts.
            byte[] buffer = new byte[SystemMessage.commandIdBytes + (SystemMessage.intFieldBytes * 3)];
            buffer[0] = SystemMessage.Stat;
            System.arraycopy(connBuf, 0, buffer, SystemMessage.commandIdBytes, SystemMessage.intFieldBytes); // after the 1-byte command id.
            System.arraycopy(authBuf, 0, buffer, SystemMessage.commandIdBytes + SystemMessage.intFieldBytes, SystemMessage.intFieldBytes);
            System.arraycopy(roomsBuf, 0, buffer, SystemMessage.commandIdBytes + (SystemMessage.intFieldBytes * 2), SystemMessage.intFieldBytes);

            return buffer;
        } catch (Exception e){
            return null;
        }
    }
}
