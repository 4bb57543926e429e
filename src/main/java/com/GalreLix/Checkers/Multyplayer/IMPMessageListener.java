/*
 * Single callback that receives an incoming multiplayer message, registered through
 * IMultyplayer.SetMPMessageListener.
 */
package com.GalreLix.Checkers.Multyplayer;

import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;

public interface IMPMessageListener {
    void OnMPMessageReceived(MPMessage message);
}
