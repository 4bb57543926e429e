package net.melroro;

public interface NetworkEvents {

    void onConnected();

    void onDisconnected();

    void onSessionReady();

    void onGameUpdate(int cellFrom, int cellTo, boolean isSinglePawn);

    void onServerMessage(String message);

    void onConnectionDropped(int reason);

    void onStatusChanged(int countedPlayersCount);

    void onFailedToConnect();

    /**
     * OnlineSession treats errorCode 14 as the only success. canResume decides whether a stop with
     * reason 0 reconnects.
     */
    void onAuthResponse(int result, int errorCode, boolean canResume);

    void onPairedChanged(boolean isPaired);

    void onIdle();

    void onRawMessage(byte[] data);

    void onUnpaired();
}
