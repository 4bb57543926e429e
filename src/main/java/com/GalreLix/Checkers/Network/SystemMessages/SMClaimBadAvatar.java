/*
 * Serializes a profile record into one byte array: a single command byte followed by eleven
 * length-prefixed fields, which are ten UTF-8 strings and the raw avatar bytes. Create first
 * encodes every string, then sizes the buffer exactly by adding one command byte, eleven two-byte
 * length headers and all the encoded lengths. It then writes each field through
 * SystemMessage.PackField at a running offset. Any exception, such as a null profile or a null
 * field, makes Create return null instead of a partial buffer.
 */
package com.GalreLix.Checkers.Network.SystemMessages;

public class SMClaimBadAvatar extends SystemMessage {
    /**
     * With ten two-byte strings and a 100-byte avatar, the buffer is 1 + 11*2 + 20 + 100 = 143
     * bytes, and the avatar field fills the buffer through its last index.
     */
    public static byte[] Create(SMJavaProfileStruct i_Profile){
        try {
            // Each getBytes call throws for a null field, and the catch below turns that into a
            // null result.
            byte[] senderUserIdBytes    = i_Profile.SenderUserId.getBytes(SystemMessage.charset);

            byte[] userNameBytes        = i_Profile.UserName.getBytes(SystemMessage.charset);
            byte[] userIdBytes          = i_Profile.UserId.getBytes(SystemMessage.charset);
            byte[] flagBytes            = i_Profile.Flag.getBytes(SystemMessage.charset);
            byte[] sinceBytes           = i_Profile.Since.getBytes(SystemMessage.charset);
            byte[] eloBytes             = i_Profile.Elo.getBytes(SystemMessage.charset);
            byte[] scoresBytes          = i_Profile.Scores.getBytes(SystemMessage.charset);
            byte[] winCountBytes        = i_Profile.WinCount.getBytes(SystemMessage.charset);
            byte[] loseCountBytes       = i_Profile.LoseCount.getBytes(SystemMessage.charset);
            byte[] standoffCountBytes   = i_Profile.StandoffCount.getBytes(SystemMessage.charset);

            //Command Id and the length headers of all 11 fields.
            int messageBufferSize = SystemMessage.commandIdBytes
                                    + (SystemMessage.fieldLenghtBytes * 11)
                                    + senderUserIdBytes.length

                                    + userNameBytes.length
                                    + userIdBytes.length
                                    + flagBytes.length
                                    + sinceBytes.length
                                    + eloBytes.length
                                    + scoresBytes.length
                                    + winCountBytes.length
                                    + loseCountBytes.length
                                    + standoffCountBytes.length
                                    + i_Profile.Avatar.length;

            //Command Id (SystemMessage.commandIdBytes)
            byte[] messageBuffer = new byte[messageBufferSize];
            // The command byte occupies index 0, so the fields start at offset commandIdBytes.
            messageBuffer[0] = SystemMessage.ClaimBadAvatar;

            int indexFrom = SystemMessage.commandIdBytes;//1
            // PackField returns two length bytes plus the data, so each copy advances indexFrom by
            // 2 + the field length.
            byte[] senderUserIdStruct = SystemMessage.PackField(senderUserIdBytes);
            System.arraycopy(senderUserIdStruct, 0, messageBuffer, indexFrom, senderUserIdStruct.length);
            indexFrom += senderUserIdStruct.length;

            byte[] userNameStruct = SystemMessage.PackField(userNameBytes);
            System.arraycopy(userNameStruct, 0, messageBuffer, indexFrom, userNameStruct.length);
            indexFrom += userNameStruct.length;

            byte[] userIdStruct = SystemMessage.PackField(userIdBytes);
            System.arraycopy(userIdStruct, 0, messageBuffer, indexFrom, userIdStruct.length);
            indexFrom += userIdStruct.length;

            byte[] flagStruct = SystemMessage.PackField(flagBytes);
            System.arraycopy(flagStruct, 0, messageBuffer, indexFrom, flagStruct.length);
            indexFrom += flagStruct.length;

            byte[] sinceStruct = SystemMessage.PackField(sinceBytes);
            System.arraycopy(sinceStruct, 0, messageBuffer, indexFrom, sinceStruct.length);
            indexFrom += sinceStruct.length;

            byte[] eloStruct = SystemMessage.PackField(eloBytes);
            System.arraycopy(eloStruct, 0, messageBuffer, indexFrom, eloStruct.length);
            indexFrom += eloStruct.length;

            byte[] scoreStruct = SystemMessage.PackField(scoresBytes);
            System.arraycopy(scoreStruct, 0, messageBuffer, indexFrom, scoreStruct.length);
            indexFrom += scoreStruct.length;

            byte[] winCountStruct = SystemMessage.PackField(winCountBytes);
            System.arraycopy(winCountStruct, 0, messageBuffer, indexFrom, winCountStruct.length);
            indexFrom += winCountStruct.length;

            byte[] loseCountStruct = SystemMessage.PackField(loseCountBytes);
            System.arraycopy(loseCountStruct, 0, messageBuffer, indexFrom, loseCountStruct.length);
            indexFrom += loseCountStruct.length;

            // No field carries a tag, so a field's position can only be found by walking the
            // length prefixes of all earlier fields; reordering these blocks changes the format.
            byte[] stalemateCountStruct = SystemMessage.PackField(standoffCountBytes);
            System.arraycopy(stalemateCountStruct, 0, messageBuffer, indexFrom, stalemateCountStruct.length);
            indexFrom += stalemateCountStruct.length;

            // The avatar is packed as-is, without charset conversion; an avatar over 65535 bytes
            // overflows the two-byte length prefix, which keeps only the low 16 bits.
            byte[] avatarStruct = SystemMessage.PackField(i_Profile.Avatar);
            System.arraycopy(avatarStruct, 0, messageBuffer, indexFrom, avatarStruct.length);
            // The avatar is the last field, so indexFrom is not advanced after it.
            return messageBuffer;
        }catch (Exception e){
            // Null signals failure, so no partially written buffer is returned.
            return null;
        }
    }

}
