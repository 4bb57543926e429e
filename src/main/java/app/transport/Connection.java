/*
 * Contract for the datagram transport under the reliable layer; getState reports 0 when
 * disconnected and 1 when connected.
 */
package app.transport;

public interface Connection {

    void setServer(String hostname, int port);

    void connect();

    void stop(boolean immediately);

    void sendRaw(byte[] data);

    int getState();

}
