/*
 * Link contract: send messages or raw bytes, register a receiving listener, report the server
 * role.
 */
package com.GalreLix.Checkers.Multyplayer;

import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;

public interface GameConnection {
    void sendMessage(MPMessage message);
    void setMessageListener(MessageListener listener);
    boolean isServer();
    void sendBytes(byte[] bytes);
}
