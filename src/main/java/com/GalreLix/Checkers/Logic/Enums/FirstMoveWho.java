/*
 * Codes for who moves first; the Player/Computer, Player1/Player2 and Computer1/Computer2 pairs
 * share the values 0 and 1, and Random is 2.
 */
package com.GalreLix.Checkers.Logic.Enums;

public class FirstMoveWho {
    public static final int Player = 0;
    public static final int Computer = 1;
    public static final int Random = 2;
    public static final int Player1 = 0;
    public static final int Player2 = 1;
    public static final int Computer1 = 0;
    public static final int Computer2 = 1;

    /**
     * Swaps 0 and 1; Random (2) would give -1.
     */
    public static int Inverse(int player) {
        return 1 - player;
    }


    /**
     * All three names checked equal 0, so only 0 yields true.
     */
    public static boolean UpIsBlack(int firstMoveWhom) {
        return firstMoveWhom == Player1 || firstMoveWhom == Player || firstMoveWhom == Computer1;

    }
}
