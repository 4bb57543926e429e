package com.GalreLix.Checkers.Network.SystemMessages;

public class SMJavaAuthRequest extends SystemMessage {
    /**
     * Packs user name, password and user id as length-prefixed UTF-8 fields after the command id.
     * With a 15-byte name, a 3-byte password and a 4-byte id, the size is 1 + 2*3 + 22 = 29 bytes.
     * Returns null on any exception, including a null argument.
     */
    public static byte[] Create(String i_UserName, String i_Password, String i_UserId) {
        try {

            byte[] userNameBytes = i_UserName.getBytes(SystemMessage.charset);
            byte[] passwordBytes = i_Password.getBytes(SystemMessage.charset);
            byte[] userIdBytes = i_UserId.getBytes(SystemMessage.charset);

            //Command Id, user name, password, user id count header size.
            int messageBufferSize = SystemMessage.commandIdBytes
                    + (SystemMessage.fieldLenghtBytes * 3)
                    + userNameBytes.length
                    + passwordBytes.length
                    + userIdBytes.length;

            //Command Id (SystemMessage.commandIdBytes)
            byte[] messageBuffer = new byte[messageBufferSize];
            messageBuffer[0] = SystemMessage.JavaAuthRequest;

            // Offsets advance by each packed field's full length, prefix included.
            int indexFrom = SystemMessage.commandIdBytes;//1
            byte[] userNameStruct = SystemMessage.PackField(userNameBytes);
            System.arraycopy(userNameStruct, 0, messageBuffer, indexFrom, userNameStruct.length);
            indexFrom += userNameStruct.length;

            byte[] passwordStruct = SystemMessage.PackField(passwordBytes);
            System.arraycopy(passwordStruct, 0, messageBuffer, indexFrom, passwordStruct.length);
            indexFrom += passwordStruct.length;

            byte[] userIdStruct = SystemMessage.PackField(userIdBytes);
            System.arraycopy(userIdStruct, 0, messageBuffer, indexFrom, userIdStruct.length);

            return messageBuffer;
        } catch (Exception e) {
            return null;
        }
    }
}
