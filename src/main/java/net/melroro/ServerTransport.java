/*
 * Connection operations OnlineSession calls: select a host, start or stop, send bytes.
 */
package net.melroro;

/**
 * Удалённый сервер
 */
public interface ServerTransport {

    void selectServer(String host, int port);

    void startSession();

    void stopSession();

    void sendMessage(byte[] data);

    void sendRaw(byte[] data);
}
