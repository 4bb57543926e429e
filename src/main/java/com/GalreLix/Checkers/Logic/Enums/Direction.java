/*
 * Integer codes for the four diagonal directions plus Default at 0, with helpers that test a move
 * against a direction's reverse and build a direction from two flags.
 */
package com.GalreLix.Checkers.Logic.Enums;

import com.GalreLix.Checkers.Logic.Move;

public class Direction {//4 направления движения фигур
    public static final int Default = 0;
    public static final int LeftUp = 1;
    public static final int RightUp = 2;
    public static final int RightDown = 3;
    public static final int LeftDown = 4;

    /**
     * True only when m.Dir runs the reverse way along the same diagonal; e.g. LeftUp (1) against a
     * move whose Dir is RightDown (3) gives true, while Default or any unknown dir gives false.
     */
    public static boolean IsOpposite(int dir, Move m) {
        switch (dir) {
            case LeftUp: {
                return RightDown == m.Dir;
            }

            case RightUp: {
                return LeftDown == m.Dir;
            }

            case RightDown: {
                return LeftUp == m.Dir;
            }

            case LeftDown: {
                return RightUp == m.Dir;
            }
        }
        return false;
    }

    /**
     * Combines a horizontal and a vertical flag into one code; e.g. right=false, down=true gives
     * LeftDown (4).
     */
    public static int GetDirection(boolean right, boolean down) {
        if (right) return down ? RightDown : RightUp;
        else return down ? LeftDown : LeftUp;
    }
}
