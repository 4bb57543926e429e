/*
 * Index constants for online statistics, grouped so that several names share 0, 1 and 2 and only
 * the place where they are used tells them apart.
 */
package com.GalreLix.Checkers.Logic.Enums;

public class OnlineStatsIndex {
    public static final int VsFriends = 0, VsRandom = 1;
    public static final int CounterMoves = 0, CountersSeconds = 1, CountersWinInARow = 2;
    public static final int Win = 0, Standoff = 1, Lose = 2;
    public static final int EloRatingx10000 = 2;
    public static final int Counters = 5;
}
