/*
 * Index constants for statistics; Win, Standoff and Lose take 0 to 2, and Blue and Pair sit at 8
 * and 9.
 */
package com.GalreLix.Checkers.Logic.Enums;

public class StatsIndex {
    public static final int Win = 0;
    public static final int Standoff = 1;
    public static final int Lose = 2;
    public static final int Blue = 8;
    public static final int Pair = 9;

}
