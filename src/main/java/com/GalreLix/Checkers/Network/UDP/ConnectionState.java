/*
 * Two int codes for a connection's state: 0 disconnected, 1 connected.
 */
package com.GalreLix.Checkers.Network.UDP;

public class ConnectionState {
    public static final int Disconnected = 0;
    public static final int Connected = 1;
}
