/*
 * Integer codes for a board's state; the values run 1 to 5 but are declared out of numeric order,
 * with MustMove at 4 and StandOff at 5.
 */
package com.GalreLix.Checkers.Logic.Enums;

public class BoardState {//состояние доски
    public static final int WhiteWin = 1;
    public static final int BlackWin = 2;
    public static final int Normal = 3;
    public static final int StandOff = 5;
    public static final int MustMove = 4;
}
