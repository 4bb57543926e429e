/*
 * Callbacks that a game screen implements to hear of delivery completing, connection drops and
 * restorations, and the opponent quitting.
 */
package com.GalreLix.Checkers.Multyplayer;

public interface IGameActivityNetworkEventListener {
    void OnAllDelivered();

    void OnConnectionDroppedByCommand(int reason);

    void OnConnectionInterrupted();

    void OnConnectionRestored();

    void OnOpponentQuit();

}
