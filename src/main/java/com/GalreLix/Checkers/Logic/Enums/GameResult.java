/*
 * Codes for a game's outcome: Win 0, Lose 1, Standoff 2, and -1 while undecided.
 */
package com.GalreLix.Checkers.Logic.Enums;

public class GameResult {
    public static final int Win = 0;
    public static final int Lose = 1;
    public static final int Standoff = 2;
    public static final int Undefined = -1;
}
