/*
 * Callbacks UdpConnection uses to pass received datagrams and log text upward.
 */
package app.transport;

public interface SocketListener {

    void onDatagram(Datagram datagram);

    void logInfo(String s);

    void logError(String s);
}
