/*
 * Pairs a received byte array with the socket address it came from.
 */
package com.GalreLix.Checkers.Network.UDP;

import java.net.InetSocketAddress;

public class ReceivedRaw {
    public byte[] Data;
    public InetSocketAddress Sender;
}
