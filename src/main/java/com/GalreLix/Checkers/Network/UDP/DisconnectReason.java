/*
 * Int codes 0 through 4 for why a connection ended, from a failed connect to either side
 * requesting it.
 */
package com.GalreLix.Checkers.Network.UDP;

public class DisconnectReason {
    public static final int FailedToConnect = 0;
    public static final int StartSessionTimeout = 1;
    public static final int NoPingLongTime = 2;
    public static final int ByClientRequest = 3;
    public static final int ByServerRequest = 4;
}
