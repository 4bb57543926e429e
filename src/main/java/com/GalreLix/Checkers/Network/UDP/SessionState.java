/*
 * Int codes 0 through 4 for a session's lifecycle, from default through the start and finish
 * requests.
 */
package com.GalreLix.Checkers.Network.UDP;

public class SessionState {
    public static final int Default = 0;
    public static final int StartRequested = 1;
    public static final int Started = 2;
    public static final int FinishRequested  = 3;
    public static final int Finished  = 4;
}
