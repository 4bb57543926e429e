package com.GalreLix.Checkers.Network.SystemMessages;

public class SMJavaAuthRequest extends SystemMessage {
    /**
     * Packs IMEI, module and user as length-prefixed UTF-8 fields after the command id. With a
     * 15-byte IMEI, a 3-byte module and a 4-byte user, the size is 1 + 2*3 + 22 = 29 bytes.
     * Returns null on any exception, including a null argument.
     */
    public static byte[] Create(String i_IMEI, String i_Module, String i_User) {
        try {

            byte[] imeiBytes = i_IMEI.getBytes(SystemMessage.charset);
            byte[] moduleBytes = i_Module.getBytes(SystemMessage.charset);
            byte[] userBytes = i_User.getBytes(SystemMessage.charset);

            //Command Id, IMEI, Module, User count header size.
            int messageBufferSize = SystemMessage.commandIdBytes
                    + (SystemMessage.fieldLenghtBytes * 3)
                    + imeiBytes.length
                    + moduleBytes.length
                    + userBytes.length;

            //Command Id (SystemMessage.commandIdBytes)
            byte[] messageBuffer = new byte[messageBufferSize];
            messageBuffer[0] = SystemMessage.JavaAuthRequest;

            // Offsets advance by each packed field's full length, prefix included.
            int indexFrom = SystemMessage.commandIdBytes;//1
            byte[] imeiStruct = SystemMessage.PackField(imeiBytes);
            System.arraycopy(imeiStruct, 0, messageBuffer, indexFrom, imeiStruct.length);
            indexFrom += imeiStruct.length;

            byte[] moduleStruct = SystemMessage.PackField(moduleBytes);
            System.arraycopy(moduleStruct, 0, messageBuffer, indexFrom, moduleStruct.length);
            indexFrom += moduleStruct.length;

            byte[] userIdStruct = SystemMessage.PackField(userBytes);
            System.arraycopy(userIdStruct, 0, messageBuffer, indexFrom, userIdStruct.length);

            return messageBuffer;
        } catch (Exception e) {
            return null;
        }
    }
}
