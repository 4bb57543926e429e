package net.melroro;

/**
 * Receives the events OnlineSession relays. Each call is skipped while no listener is set.
 */
public interface ConnectionListener {

    void onOpened();

    void onClosed();

    void onFailedToConnect();

    void onConnectionClosed();

    void onGameUpdate(int cellFrom, int cellTo, boolean isSinglePawn);

    void onPairedChanged(boolean isPaired);

    void onKicked();

    void onStatusChanged(int countedPlayersCount);
}
