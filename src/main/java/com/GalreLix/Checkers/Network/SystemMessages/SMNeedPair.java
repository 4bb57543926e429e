package com.GalreLix.Checkers.Network.SystemMessages;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SMNeedPair extends SystemMessage {
    /**
     * Asks the server for an opponent: the command id, the room id and the rating as
     * little-endian ints, then the blacklist bytes, if any.
     */
    public static byte[] Create(int i_RoomId, int i_Elo, byte[] i_Blacklist) {
        int blacklistBytes = i_Blacklist == null ? 0 : i_Blacklist.length;
        ByteBuffer buffer = ByteBuffer.allocate(SystemMessage.commandIdBytes + SystemMessage.intFieldBytes * 2 + blacklistBytes)
                .order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(SystemMessage.NeedPair).putInt(i_RoomId).putInt(i_Elo);
        if (i_Blacklist != null) buffer.put(i_Blacklist);
        return buffer.array();
    }
}
