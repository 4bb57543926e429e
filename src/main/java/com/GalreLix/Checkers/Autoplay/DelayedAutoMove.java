/*
 * Holds a pending automatic move together with the runnable that will perform it and a wait timer
 * that starts at 5.0.
 */
package com.GalreLix.Checkers.Autoplay;

import com.GalreLix.Checkers.Activities.GameActivity;
import com.GalreLix.Checkers.Logic.Move;

public class DelayedAutoMove {
    public Move Move;
    public GameActivity.DoMoveRunnable DoMoveRunnable;
    public float WaitForMoveTimer;

    public DelayedAutoMove(Move move, GameActivity.DoMoveRunnable dmr)
    {
        Move = move;
        DoMoveRunnable = dmr;
        WaitForMoveTimer = 5.0f;
    }
}
