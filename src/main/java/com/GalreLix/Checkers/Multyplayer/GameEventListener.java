package com.GalreLix.Checkers.Multyplayer;

/**
 * Callbacks for connection changes, delivery and the opponent's leaving.
 * onConnectionDroppedByCommand gets the reason of the stop that dropped the connection.
 */
public interface GameEventListener {
    void onConnectionRestored();
    void onConnectionInterrupted();
    void onAllDelivered();
    void onOpponentQuit();
    void onConnectionDroppedByCommand(int reason);
}
