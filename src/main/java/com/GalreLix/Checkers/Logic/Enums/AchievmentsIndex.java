/*
 * Integer constants numbering the achievements from 0 to 14 with no gaps, each usable as a
 * zero-based index.
 */
package com.GalreLix.Checkers.Logic.Enums;

public class AchievmentsIndex {
    public static final int games10 = 0;
    public static final int wins10 = 1;
    public static final int games50 = 2;
    public static final int games100 = 3;
    public static final int manywins_on20games = 4;
    public static final int manywins_on50games = 5;
    public static final int play_1_hour = 6;
    public static final int play_1_day = 7;
    public static final int make_1000_moves = 8;
    public static final int make_10000_moves = 9;
    public static final int wins5inarow=10;
    public static final int wins10inarow=11;
    public static final int games500=12;
    public static final int wins500=13;
    /**
     * Highest index, so any array sized by these constants needs 15 slots.
     */
    public static final int invitation_to_eliteleague=14;
}
