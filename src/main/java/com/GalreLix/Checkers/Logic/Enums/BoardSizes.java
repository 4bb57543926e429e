/*
 * Integer codes 0 to 4 for board layouts, running from 12x12 down to 6x6, with the 10x8 board
 * last.
 */
package com.GalreLix.Checkers.Logic.Enums;

public class BoardSizes {
    public static final int Board12x12 = 0;
    public static final int Board10x10 = 1;
    public static final int Board8x8 = 2;
    public static final int Board6x6 = 3;
    public static final int Board10x8 = 4;
}
