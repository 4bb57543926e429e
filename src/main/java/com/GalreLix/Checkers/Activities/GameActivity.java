package com.GalreLix.Checkers.Activities;

import com.GalreLix.Checkers.Logic.Move;
import com.GalreLix.Checkers.Network.PlayerInfo;

import base.BaseActivity;

// The game screen
public class GameActivity extends BaseActivity {

    // The opponent of an online game
    PlayerInfo opponentInfo;

    // Plays its move when run
    public class MoveRunnable implements Runnable {
        final Move move;

        public MoveRunnable(Move move) {
            this.move = move;
        }

        @Override
        public void run() {
        }
    }
}
