/*
 * Integer codes 0 to 6 for rule sets, with Own at 0 followed by the named national variants.
 */
package com.GalreLix.Checkers.Logic.Enums;

public class GameRulesId {
    public static final int Own = 0;
    public static final int Russian  = 1;
    public static final int International = 2;
    public static final int Pool = 3;
    public static final int English = 4;
    public static final int Brasilian = 5;
    public static final int Canadian = 6;

}
