/*
 * Groups a move with the GameActivity callback to run for it and a public float wait timer that
 * other code may change after construction.
 */
package com.GalreLix.Checkers.Autoplay;

import com.GalreLix.Checkers.Activities.GameActivity;
import com.GalreLix.Checkers.Logic.Move;

public class WeightedMove {
    public Move move;
    public GameActivity.MoveRunnable callback;
    public float waitTimer;
    public WeightedMove(Move mv, GameActivity.MoveRunnable cb) {
        move = mv;
        callback = cb;
        // Every move starts with the same wait of 5.
        waitTimer = 5f;
    }
}
