/*
 * Callbacks from the reliable layer to its owner: session lifecycle, interruptions, received
 * messages, log lines and a drained send queue.
 */
package app.transport;

public interface ConnectionListener {

    void onConnected(int sessionId);

    void onConnectionInterrupted();

    void onConnectionRestored();

    void onDisconnected(int errCode);

    void onReceived(byte[] data);

    void log(String msg);

    void onAllDelivered();
}
