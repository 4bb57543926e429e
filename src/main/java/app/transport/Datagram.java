/*
 * One received UDP payload, copied to its exact length, with the sender's address.
 */
package app.transport;

import java.net.InetSocketAddress;

public class Datagram {
    public InetSocketAddress address;
    public byte[] data;
}
