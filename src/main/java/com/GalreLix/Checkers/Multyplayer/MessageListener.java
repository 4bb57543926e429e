/*
 * Callback registered through GameConnection.setMessageListener to receive incoming messages.
 */
package com.GalreLix.Checkers.Multyplayer;

import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;

public interface MessageListener {
    void onMessageReceived(MPMessage message);
}
