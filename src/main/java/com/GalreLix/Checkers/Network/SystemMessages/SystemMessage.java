/*
 * Shared constants for the system-message wire format (charset, field widths and one-byte command
 * ids), plus PackField, the length-prefix encoder the message builders use.
 */
package com.GalreLix.Checkers.Network.SystemMessages;

public class SystemMessage {
    public static final String charset = "UTF8";
    public static final int intFieldBytes = 4;
    public static final int fieldLenghtBytes = 2;
    public static final int commandIdBytes = 1;

    public static final byte IsSystemMessage = 0;
    public static final byte IsUserMessage = 1;

    public static final byte ClaimBadAvatar = -64;
    public static final byte JavaAuthRequest = -86;
    public static final byte JavaAuthResponse = -69;

    public static final byte ConnectionInfo = -83;
    public static final byte Ping = -82;
    public static final byte Stat = -52;
    public static final byte Disconnect = -34;

    public static final byte NeedPair = -96;
    public static final byte Paired_1 = -95;
    public static final byte Paired_2 = -94;
    public static final byte Unpaired = -70;

    /**
     * Prefixes the value with its length as two little-endian bytes: a 300-byte value gets 2C 01
     * followed by the 300 data bytes, 302 bytes in total.
     */
    public static byte[] PackField(byte[] i_value){
        byte[] fieldLenght = new byte[SystemMessage.fieldLenghtBytes];

        int fieldLenghtInt = i_value.length;
        byte byte0 = (byte)(fieldLenghtInt & 0xFF);
        // Only the low 16 bits survive, so a length of 65536 or more is written modulo 65536 while
        // all data bytes are still copied; a null value throws NullPointerException.
        byte byte1 = (byte)((fieldLenghtInt >> 8) & 0xFF);
        fieldLenght[0] = byte0;
        fieldLenght[1] = byte1;

        byte[] data = new byte[SystemMessage.fieldLenghtBytes + i_value.length];
        System.arraycopy(fieldLenght, 0, data, 0, SystemMessage.fieldLenghtBytes);
        System.arraycopy(i_value, 0, data, SystemMessage.fieldLenghtBytes, i_value.length);
        return data;
    }
}
