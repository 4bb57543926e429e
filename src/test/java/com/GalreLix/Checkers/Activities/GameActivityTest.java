/*
 * Robolectric tests that drive GameActivity through real touch events on its board and state
 * views, then check board cells, move history, side to move, saved results and statistics. Every
 * test begins with reset(), which replaces the static AppState settings and clears the current,
 * replayed and continued game, so one test's state cannot leak into the next. Input goes through
 * tap() and tapIcon(), and settle() then pumps drawing and the main looper until the activity is
 * idle, so assertions see the position after animations and the computer's answer.
 * GameContinueReplayTest reuses these static helpers through a static import.
 */
package com.GalreLix.Checkers.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.Board;
import com.GalreLix.Checkers.Logic.GameEntity;
import com.GalreLix.Checkers.Logic.Settings;
import com.GalreLix.Checkers.Logic.Statistics;
import com.GalreLix.Checkers.Multyplayer.PlayedGame;
import com.GalreLix.Checkers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.board.BoardRenderer;

// The game screen plays local games: moves by taps, the computer's answers, undo, the modes and the end
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * One shared 800x800 bitmap canvas; the board view's frames only advance when a test draws it
     * here, as settle() and the crowning test do.
     */
    static final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));

    // Fresh settings for each test: no animation, moves only by taps
    static Settings reset() {
        Application app = RuntimeEnvironment.getApplication();
        // A new Settings object per test; the fields below are set before initSettings runs, so
        // anything it derives from the settings sees the test values.
        AppState.settings = new Settings(app);
        AppState.settings.AnimationEnabled = false;
        AppState.settings.AutoSelectSingleVariant = false;
        AppState.settings.FirstMove = 0;
        AppState.settings.MaxDeepLevel = 0;
        AppState.initSettings(app);
        // AppState is static and outlives each test in the same run; a leftover currentGame or
        // replayGame would make start() continue or replay a game instead of opening a new one.
        AppState.statistics = null;
        AppState.sampleBase = null;
        AppState.currentGame = null;
        AppState.replayGame = null;
        AppState.isContinuedGame = false;
        return AppState.settings;
    }

    static GameActivity start() {
        // setup() takes the activity through create, start and resume, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    // Draws frames and runs posted work until the moves are played, the computer has answered and the
    // next turn is set going
    static void settle(GameActivity a) throws InterruptedException {
        // The 60-second cap makes a game that never goes idle end the loop, so the test fails on
        // its assertions instead of hanging.
        long end = System.currentTimeMillis() + 60000;
        do {
            // Drawing advances any move animation, idling runs work posted to the main thread, and
            // refresh() lets the activity take up what that work produced.
            a.boardView.draw(canvas);
            shadowOf(Looper.getMainLooper()).idle();
            a.refresh();
            // A short sleep while the activity reports thinking keeps the loop from spinning at
            // full speed.
            if (a.thinking)
                Thread.sleep(2);
        } while ((a.thinking || a.moving || a.boardView.activeMove != null || !a.turnReady && !a.gameOver && a.replay == null)
                && System.currentTimeMillis() < end);
    }

    static void touch(View v, float x, float y) {
        // A down and an up at the same point with no move events in between, so the view sees a
        // plain tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tap(GameActivity a, int x, int y) {
        BoardRenderer r = AppState.boardRenderer;
        // Taps the centre of square (x, y): with borderMargin 10 and squareSize 50, square (2, 5)
        // is touched at (135, 285).
        touch(a.boardView, r.borderMargin + (x + 0.5f) * r.squareSize, r.borderMargin + (y + 0.5f) * r.squareSize);
    }

    static void tapIcon(GameActivity a, RectF icon) {
        // Icons live on the state view, not the board view, so the tap goes to stateView at the
        // icon's centre.
        touch(a.stateView, icon.centerX(), icon.centerY());
    }

    /**
     * Selects the piece, taps its target, and only then settles, so the computer's answer, if any,
     * is also played before the caller asserts.
     */
    static void move(GameActivity a, int fx, int fy, int tx, int ty) throws InterruptedException {
        tap(a, fx, fy);
        tap(a, tx, ty);
        settle(a);
    }

    /**
     * Board cells are indexed [x][y] and changed in place, so each column is cloned; copying only
     * the outer array would track later moves.
     */
    static int[][] copy(Board b) {
        int[][] cells = new int[b.SizeX][];
        for (int x = 0; x < b.SizeX; x++)
            cells[x] = b.Board[x].clone();
        return cells;
    }

    static Board empty(GameActivity a) {
        // Returns the activity's own board after resetBoard, so cells written by the tests change
        // the game in progress.
        a.board.resetBoard();
        return a.board;
    }

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void humanMoveByTapsAndComputerAnswers() throws Exception {
        GameActivity a = start();
        settle(a);
        // side() is false at the start and again after the computer's answer, so false marks the
        // human's turn in this mode.
        assertFalse(a.side());

        // a tap on an empty square first is wrong and selects nothing
        tap(a, 3, 4);
        assertFalse(a.boardView.isAwaitingInput());
        // From the start position the piece at (2, 5) moves to (3, 4); the computer's answer then
        // makes the history two moves long.
        move(a, 2, 5, 3, 4);

        assertEquals(3, a.board.Board[3][4]);
        // The vacated square holds 1, as every emptied square does in these tests.
        assertEquals(1, a.board.Board[2][5]);
        assertEquals(2, a.boardView.moveHistory.size());
        assertTrue(GameActivity.isBlack(a.boardView.moveHistory.get(1)));
        assertTrue(a.boardView.currentMoveIsComp);
        assertFalse(a.side());
        assertFalse(a.gameOver);
    }

    @Test
    public void captureThatMustContinueKeepsThePieceSelected() throws Exception {
        AppState.settings.GameType = 1;
        GameActivity a = start();
        settle(a);
        Board b = empty(a);
        // GameType 1 lets both sides move by taps, so the test places the pieces for each side by
        // hand.
        b.Board[4][5] = b.Board[5][4] = b.Board[6][5] = 3;
        b.Board[3][4] = b.Board[3][2] = b.Board[4][3] = 2;

        // the capture must be taken: a plain move is refused
        tap(a, 6, 5);
        tap(a, 7, 4);
        assertEquals(3, b.Board[6][5]);

        // The capture from (4, 5) jumps the piece on (3, 4) and lands on (2, 3); a second jump is
        // still open, so the turn does not pass.
        tap(a, 4, 5);
        tap(a, 2, 3);
        settle(a);
        assertEquals(3, b.Board[2][3]);
        assertTrue(a.stepsLeft);
        assertFalse(a.side());
        assertEquals(new Point(2, 3), a.boardView.getCursorPoint());
        // the captured piece stays on the board until the capture ends
        assertEquals(-2, b.Board[3][4]);

        // The second jump from (2, 3) over (3, 2) lands on (4, 1); only now do both captured
        // squares become empty together.
        tap(a, 4, 1);
        settle(a);
        assertEquals(3, b.Board[4][1]);
        assertEquals(1, b.Board[3][4]);
        assertEquals(1, b.Board[3][2]);
        assertFalse(a.stepsLeft);
        // black's only move is into a square the capture emptied: the game goes on
        assertFalse(a.gameOver);
        assertTrue(a.side());
        // Black plays by taps too, since no computer moves in this mode.
        move(a, 4, 3, 3, 4);
        assertEquals(2, b.Board[3][4]);
    }

    @Test
    public void aCaptureTappedStepByStepTakesTheMostPiecesUnderInternationalRules() throws Exception {
        AppState.settings.GameType = 1;
        AppState.settings.GameRules = 2;
        GameActivity a = start();
        settle(a);
        Board b = empty(a);
        b.Board[5][8] = 3;
        // Two routes start after the first jump to (3, 6): over (2, 5) to (1, 4) takes two pieces
        // in all, while over (4, 5) to (5, 4) and over (6, 3) to (7, 2) takes three.
        b.Board[4][7] = b.Board[2][5] = b.Board[4][5] = b.Board[6][3] = 2;

        move(a, 5, 8, 3, 6);
        // The hint board marks (5, 4), the way toward the longer capture, and leaves (1, 4)
        // unmarked.
        assertEquals(13, a.boardView.hintBoard.Board[5][4]);
        assertNotEquals(13, a.boardView.hintBoard.Board[1][4]);
        // The tap on the shorter route is refused: (2, 5) keeps its piece and the capture is still
        // unfinished.
        tap(a, 1, 4);
        settle(a);
        assertEquals(2, b.Board[2][5]);
        assertTrue(a.stepsLeft);
        tap(a, 5, 4);
        settle(a);
        tap(a, 7, 2);
        settle(a);
        assertEquals(3, b.Board[7][2]);
        assertEquals(1, b.Board[6][3]);
        assertTrue(a.side());
    }

    @Test
    public void aCrowningMoveReachesTheBoardOnceItsFadeIsDone() throws Exception {
        AppState.settings.GameType = 1;
        // With animation on, the move is played frame by frame instead of at once.
        AppState.settings.AnimationEnabled = true;
        GameActivity a = start();
        settle(a);
        Board b = empty(a);
        b.Board[2][1] = 3;
        b.Board[5][6] = 2;

        tap(a, 2, 1);
        tap(a, 1, 0);
        int fadeFrames = 0;
        // Each draw advances the animation; once its progress reaches 100 the piece is fading in
        // and the target square must still be empty.
        while (a.boardView.activeMove != null) {
            a.boardView.draw(canvas);
            if (a.boardView.activeMove != null && a.boardView.animProgress >= 100) {
                fadeFrames++;
                assertEquals(1, b.Board[1][0]);
            }
        }
        // More than ten fade frames show the fade really ran before the cell changed, and only
        // afterwards does the crowned value 5 appear.
        assertTrue(fadeFrames > 10);
        assertEquals(5, b.Board[1][0]);
        settle(a);
        assertTrue(a.side());
    }

    @Test
    public void undoTakesBackTheMoveAndTheComputersAnswer() throws Exception {
        GameActivity a = start();
        settle(a);
        // A deep copy of the start position, for comparison after the undo.
        int[][] before = copy(a.board);
        move(a, 2, 5, 3, 4);
        assertEquals(2, a.boardView.moveHistory.size());

        tapIcon(a, a.stateView.getUndoRect());
        settle(a);
        // One undo takes back both the human move and the computer's answer, leaving an empty
        // history and the human to move.
        assertArrayEquals(before, a.board.Board);
        assertTrue(a.boardView.moveHistory.isEmpty());
        assertFalse(a.side());
    }

    @Test
    public void twoPlayersMoveInTurnOnOneDevice() throws Exception {
        AppState.settings.GameType = 1;
        GameActivity a = start();
        settle(a);
        move(a, 2, 5, 3, 4);
        assertTrue(a.side());
        // No computer plays in this mode, so nothing is thinking after white's move.
        assertFalse(a.thinking);

        // white may not move again; black moves by taps
        tap(a, 4, 5);
        // The tap on a white piece when it is black's turn selects nothing.
        assertFalse(a.boardView.isAwaitingInput());
        move(a, 5, 2, 4, 3);
        assertEquals(2, a.board.Board[4][3]);
        assertFalse(a.side());
        assertEquals(2, a.boardView.moveHistory.size());
    }

    @Test
    public void computerAgainstComputerPlaysToAResultInStatisticsAndHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppState.settings.GameType = 3;
        AppState.settings.GameRules = 0;
        // BoardSize 3 under own rules gives a board 6 wide, as the next assertion checks.
        AppState.settings.OwnGameRulesSet.BoardSize = 3;
        GameActivity a = start();
        assertEquals(6, a.board.SizeX);
        // No human moves in this mode, so a single settle() plays the whole game to its end.
        settle(a);

        assertTrue(a.gameOver);
        assertTrue(a.boardView.showStatus);
        int[] row = Statistics.load(app).Stats[0];
        // Exactly one result is recorded over the first three columns of row 0, whichever of them
        // it is.
        assertEquals(1, row[0] + row[1] + row[2]);
        List files = PlayedGame.listSavedGameFiles(app);
        // The finished game is stored once in the history, with the same moves and the same
        // closing text the screen shows.
        assertEquals(1, files.size());
        PlayedGame game = PlayedGame.loadGame(app, (String) files.get(0));
        assertEquals(a.boardView.moveHistory.size(), game.MoveList.size());
        assertEquals(a.boardView.topText, game.getFinishGameText());
        // Once the game is over no continuable game remains saved.
        assertNull(GameEntity.load(app));
    }

    @Test
    public void giveawayReadsTheResultTheOtherWay() throws Exception {
        AppState.settings.GameType = 5;
        GameActivity a = start();
        settle(a);
        Board b = empty(a);
        b.Board[3][4] = 3;
        b.Board[2][3] = 2;

        // white takes black's last piece: in giveaway black has won
        move(a, 3, 4, 1, 2);
        assertTrue(a.gameOver);
        // The result goes to column 1 of row 9, not column 0, matching the black-won text.
        assertEquals(1, AppState.statistics.Stats[9][1]);
        assertEquals(0, AppState.statistics.Stats[9][0]);
        assertEquals(a.getString(R.string.game_black_won), a.boardView.topText);
    }

    @Test
    public void surviveAddsAPieceWhenItsCountReachesZero() throws Exception {
        AppState.settings.GameType = 9;
        GameActivity a = start();
        settle(a);
        BoardRenderer r = AppState.boardRenderer;
        // With the counter at 1, the human's next move brings it to zero.
        r.movesToInvader = 1;
        int total = a.board.TotalBlackCount;

        move(a, 2, 5, 3, 4);
        // A new piece appears at (0, 3), the black total rises by one, the invader counter
        // restarts at its constant, and the help counter has gone down by one.
        assertEquals(2, a.board.Board[0][3]);
        assertEquals(total + 1, a.board.TotalBlackCount);
        assertEquals(AppState.settings.MovesToInvadersConst, r.movesToInvader);
        assertEquals(AppState.settings.MovesToHelpConst - 1, r.movesToHelp);
    }

    @Test
    public void standoffDrawsWhenTheMovesAgainstALoneKingRunOut() throws Exception {
        // on 10x8, where a lone king's diagonal is shorter than the board
        AppState.settings.GameType = 1;
        AppState.settings.GameRules = 0;
        AppState.settings.OwnGameRulesSet.BoardSize = 4;
        GameActivity a = start();
        settle(a);
        Board b = empty(a);
        b.Board[9][4] = 5;
        b.Board[0][1] = 4;
        b.Board[2][1] = 4;
        b.Board[4][1] = 4;
        // Only one move of the standoff count is left and the count is already running, so the
        // next move ends the game.
        AppState.boardRenderer.standOffMovesRemain = 1;
        AppState.boardRenderer.standCounterStarted = true;

        move(a, 9, 4, 8, 5);
        assertTrue(a.gameOver);
        // The draw lands in column 2 of row 9 and the screen shows the drawn text.
        assertEquals(1, AppState.statistics.Stats[9][2]);
        assertEquals(a.getString(R.string.game_drawn), a.boardView.topText);
    }
}
