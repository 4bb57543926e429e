/*
 * Callbacks that OnlineSession forwards from transport events: connection state, game updates,
 * pairing, kicks and authentication results.
 */
package net.melroro;

public interface ConnectionListener {

    void onConnectionRestored();

    void onConnectionInterrupted();

    void onFailedToConnect();

    void onIncompatibleServerVersion();

    void onGameUpdate(int playerCount, int opponentCount, boolean waitingForOpponent);

    void onPaired(boolean isFirst);

    void onKicked();

    void onAuth(int authResult);
}
