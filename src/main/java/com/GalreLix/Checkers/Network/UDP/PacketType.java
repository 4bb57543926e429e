/*
 * Int codes for packet kinds: data 0, confirmation 1, ping 2.
 */
package com.GalreLix.Checkers.Network.UDP;

public class PacketType {

    public static final int Data = 0;
    public static final int Confirmation = 1;
    public static final int Ping = 2;
}
