package com.GalreLix.Checkers.Multyplayer;

/**
 * Callbacks for connection changes and game start and finish. onCounterUpdated gets the current
 * count.
 */
public interface GameEventListener {
    void onConnected();
    void onDisconnected();
    void onGameStarted();
    void onGameFinished();
    void onCounterUpdated(int currentCount);
}
