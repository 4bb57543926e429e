/*
 * Robolectric tests for three ways a game screen starts without a fresh game: continuing a saved
 * one, replaying one from the history, and letting the autopilot move. They use the static helpers
 * of GameActivityTest and its reset() before each test. A continued game comes from a first
 * activity taken through its lifecycle and then read back with GameEntity.load; a replay comes
 * from a PlayedGame saved and then loaded as AppState.replayGame; the autopilot reads a SampleBase
 * holding one sample keyed by the start position's hash. In each case the static AppState fields
 * are set before start() builds the activity, since the activity reads them while it starts.
 */
package com.GalreLix.Checkers.Activities;

import static com.GalreLix.Checkers.Activities.GameActivityTest.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.RectF;

import com.GalreLix.Checkers.Autoplay.PlainBoard;
import com.GalreLix.Checkers.Autoplay.Sample;
import com.GalreLix.Checkers.Autoplay.SampleBase;
import com.GalreLix.Checkers.Autoplay.ShortMove;
import com.GalreLix.Checkers.Chat.ChatMessage;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.Board;
import com.GalreLix.Checkers.Logic.GameEntity;
import com.GalreLix.Checkers.Logic.Move;
import com.GalreLix.Checkers.Multyplayer.PlayedGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

// The game screen continues a saved game, replays one from the history and plays the autopilot's moves
@RunWith(RobolectricTestRunner.class)
public class GameContinueReplayTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void aGameLeftAfterTwoMovesContinuesWithTheSameBoardAndSideToMove() throws Exception {
        // The controller is kept so the activity can be paused, stopped and destroyed; that leaves
        // the saved game GameEntity.load reads back below.
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity a = first.get();
        settle(a);
        move(a, 2, 5, 3, 4);
        int[][] cells = copy(a.board);
        assertFalse(a.side());
        first.pause().stop().destroy();

        // the main menu's Continue
        AppState.currentGame = GameEntity.load(app);
        AppState.isContinuedGame = true;
        AppState.settings.GameType = 1;
        GameActivity b = start();
        // Starting the activity uses up the continue flag and takes the saved game type 0,
        // overriding the 1 set above.
        assertFalse(AppState.isContinuedGame);
        assertEquals(0, AppState.settings.GameType);
        assertArrayEquals(cells, b.board.Board);
        assertFalse(b.side());
        assertEquals(2, b.boardView.moveHistory.size());

        // play goes on, and the computer answers
        move(b, 6, 5, 7, 4);
        assertEquals(3, b.board.Board[7][4]);
        assertEquals(4, b.boardView.moveHistory.size());
        assertFalse(b.side());
    }

    @Test
    public void aGameFromTheHistoryReplaysToItsLastPositionAndStepsBack() throws Exception {
        // three moves from the start: the last one captures
        List<Move> moves = new ArrayList<Move>(Arrays.asList(new Move(2, 5, 3, 4, 1, 3, false),
                new Move(5, 2, 4, 3, 1, 2, false), new Move(3, 4, 5, 2, 4, 3, false, 2, 4, 3)));
        LinkedHashMap<String, String> info = new LinkedHashMap<String, String>();
        info.put("name", "Replayed");
        PlayedGame.saveGame(app, new PlayedGame(moves, info, new Date(), 0, 1, Arrays.asList(new ChatMessage(true, "Hi"))));
        // The expected positions are built on a separate Board with applyMove, not read from the
        // activity.
        Board expected = new Board(8, 8);
        expected.setupStart();
        expected.applyMove(moves.get(0));
        expected.applyMove(moves.get(1));
        int[][] afterTwo = copy(expected);
        expected.applyMove(moves.get(2));

        // the main menu's history
        AppState.replayGame = PlayedGame.loadGame(app, (String) PlayedGame.listSavedGameFiles(app).get(0));
        AppState.settings.GameType = 11;
        GameActivity a = start();
        // start() takes the replayed game out of AppState.
        assertNull(AppState.replayGame);
        settle(a);
        // The redo icon is tapped four times, one more than the three saved moves; the board still
        // ends at the last position.
        for (int i = 0; i < 4; i++) {
            tapIcon(a, a.stateView.getRedoRect());
            settle(a);
        }
        assertArrayEquals(expected.Board, a.board.Board);
        assertTrue(a.boardView.showStatus);
        assertEquals("Replayed", a.boardView.topText);
        assertFalse(a.thinking);

        // One undo steps back over the capturing move to the position after two moves and hides
        // the status text.
        tapIcon(a, a.stateView.getUndoRect());
        settle(a);
        assertArrayEquals(afterTwo, a.board.Board);
        assertFalse(a.boardView.showStatus);

        // the game's chat icon, left of the undo icon, opens the chat from its right part too
        RectF undo = a.stateView.getUndoRect();
        // The touch lands a tenth of an icon width left of the undo icon's left edge, inside the
        // right part of the chat icon.
        touch(a.stateView, undo.left - 0.1f * a.stateView.getIconSize(), undo.centerY());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAutopilotPlaysTheBasesMoveWhenItsWaitEndsAndATapElsewhereCancelsIt() throws Exception {
        Board start = new Board(8, 8);
        start.setupStart();
        AppState.sampleBase = new SampleBase();
        // The base's only sample maps the hash of the start position to the move from (2, 5) to
        // (3, 4).
        AppState.sampleBase.add(new Sample(new PlainBoard(start.Board, 8, 8).getHashCode(), new ShortMove(2, 5, 3, 4)));
        // a first game draws the board once, so that no first-time drawing eats into the waits below
        settle(start());
        AppState.settings.AutoMove = true;
        AppState.settings.AutoMoveNoPause = false;
        AppState.settings.AutoRepeat = true;
        AppState.settings.AutoRepeatDelayVariant = 2;

        GameActivity a = start();
        settle(a);
        a.boardView.draw(canvas);
        // Right after the game starts the autopilot is still waiting, so the piece has not moved
        // yet.
        assertEquals(3, a.board.Board[2][5]);
        // The test sleeps 2.1 seconds for the wait chosen by AutoRepeatDelayVariant 2; the
        // autopilot's move and the computer's answer follow.
        Thread.sleep(2100);
        settle(a);
        assertEquals(3, a.board.Board[3][4]);
        assertEquals(2, a.boardView.moveHistory.size());

        GameActivity b = start();
        settle(b);
        // A tap on (0, 0) before the wait ends cancels the autopilot, so after the same sleep the
        // board and history are unchanged.
        tap(b, 0, 0);
        Thread.sleep(2100);
        settle(b);
        b.boardView.draw(canvas);
        assertEquals(3, b.board.Board[2][5]);
        assertTrue(b.boardView.moveHistory.isEmpty());
    }
}
