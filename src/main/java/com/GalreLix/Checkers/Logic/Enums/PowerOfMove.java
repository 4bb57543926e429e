/*
 * Weights for scoring a move; capturing a plain piece and promoting both weigh 4, and capturing a
 * Damka weighs 6.
 */
package com.GalreLix.Checkers.Logic.Enums;

public class PowerOfMove {
    public static int Default=0;
    public static int Move=1;

    public static int EatSha=4;
    public static int BecomeDamka=4;

    public static int EatDamka=6;
}
