/*
 * Transport interface that sends raw byte system messages or typed MPMessage objects, registers a
 * listener for incoming messages, and reports whether this side is the server.
 */
package com.GalreLix.Checkers.Multyplayer;

import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;

public interface IMultyplayer {
    void SendSystemMessage(byte[] message);//массив байтов

    void SendMessage(MPMessage message);

    void SetMPMessageListener(IMPMessageListener listener);

    boolean IsServer();
}
