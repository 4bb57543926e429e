/*
 * Integer codes 0 to 10 for how an online game ended, each told from the local player's side,
 * naming who won, surrendered, disconnected or ran out of time. The two last codes single out
 * timeout cases that are kept apart from the plain timeouts.
 */
package com.GalreLix.Checkers.Logic.Enums;

public class FinishOnlineResultId {
    public static final int Standoff = 0;
    public static final int LocalPlayerWin = 1;
    public static final int RemotePlayerWin = 2;
    public static final int RemotePlayerSurrended = 3;
    public static final int LocalPlayerSurrended = 4;
    public static final int RemotePlayerDisconnectedDuringGame = 5;
    public static final int LocalPlayerDisconnectedDuringGame = 6;
    public static final int RemotePlayerTimeElapsed = 7;
    public static final int LocalPlayerTimeElapsed = 8;
    public static final int LocalPlayerTimeElapsed_MoveCompletedButNotDelivered = 9;
    public static final int RemotePlayerTimeElapsed_WasPause = 10;
}
