package net.melroro;

public interface NetworkEvents {

    void onConnectionRestored();

    void onConnectionInterrupted();

    void onAllDelivered();

    void onGameUpdate(int playerCount, int opponentCount, boolean waitingForOpponent);

    void onLog(String message);

    void onConnectionDropped(int reason);

    void onAuth(int authResult);

    void onFailedToConnect();

    /**
     * OnlineSession treats serverVersion 14 as the only compatible one. redirectIfIncompatible decides
     * whether a stop with reason 0 reconnects.
     */
    void onConnectionInfo(int serverTime, int serverVersion, boolean redirectIfIncompatible);

    void onPaired(boolean isFirst);

    void onConnected();

    void onRawMessage(byte[] data);

    void onUnpaired();
}
