/*
 * One step of a move, given as from and to coordinates, with NextMove linking further steps into a
 * chain; isSameSequence compares two chains step by step.
 */
package com.GalreLix.Checkers.Autoplay;

import java.io.Serializable;

public class ShortMove implements Serializable {
    static final long serialVersionUID = 0L;

    public int FromX;
    public int FromY;
    public int ToX;
    public int ToY;
    public ShortMove NextMove;

    public ShortMove(int fromX, int fromY, int toX, int toY) {
        FromX = fromX; FromY = fromY; ToX = toX; ToY = toY;
    }

    /**
     * Recurses one link per call; the chains match only when every step is equal and both end at
     * the same length.
     */
    public boolean isSameSequence(ShortMove sm) {
        if (FromX != sm.FromX || FromY != sm.FromY || ToX != sm.ToX || ToY != sm.ToY) {
            return false;
        }
        if (NextMove == null && sm.NextMove == null) {
            return true;
        }
        if (NextMove == null || sm.NextMove == null) {
            return false;
        }
        return NextMove.isSameSequence(sm.NextMove);
    }
}
