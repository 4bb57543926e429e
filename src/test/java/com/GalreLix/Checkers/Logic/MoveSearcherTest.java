/*
 * Robolectric tests of MoveSearcher on hand-built positions under several rule presets, covering
 * move generation, capture rules and chains, choosing moves at each level, game results, undo, and
 * playing games on several board sizes. Each board is built with its rule set placed on the shared
 * renderer first, and settings and a seeded Random are reset before every test so that choices
 * repeat. Generated moves are compared as sorted text chains, so the order in which they are
 * generated never matters.
 */
package com.GalreLix.Checkers.Logic;

import static org.junit.Assert.*;

import com.GalreLix.Checkers.Autoplay.PlainBoard;
import com.GalreLix.Checkers.Autoplay.SampleBase;
import com.GalreLix.Checkers.Autoplay.SampleTrainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MoveSearcherTest {
    /**
     * Piece codes used in the position arrays: black and white men, then black and white kings.
     */
    static final int B = 2, W = 3, BK = 4, WK = 5;
    MoveSearcher ms;

    @Before
    public void setUp() {
        AppState.initSettings(RuntimeEnvironment.getApplication());
        AppState.settings.GameRules = 1;
        AppState.settings.GameType = 0;
        AppState.settings.MaxDeepLevel = 0;
        AppState.settings.BoardFillLines = 3;
        AppState.boardRenderer.disableEatMax = false;
        AppState.moveSearcher = ms = new MoveSearcher();
        // A fixed seed makes chooseMove's random picks repeat from run to run.
        MoveSearcher.random = new Random(3);
    }

    /**
     * xyp holds triples of x, y, piece. The rules are placed on the renderer before the Board is
     * built, and the new board is empty until these cells are set.
     */
    Board board(int sx, int sy, GameRulesSet rules, int... xyp) {
        AppState.boardRenderer.rules = rules;
        Board b = new Board(sx, sy);
        for (int i = 0; i < xyp.length; i += 3) b.Board[xyp[i]][xyp[i + 1]] = xyp[i + 2];
        return b;
    }

    /**
     * 8x8 board with a numbered preset's rules.
     */
    Board board(int preset, int... xyp) { return board(8, 8, GameRulesSet.getPreset(preset), xyp); }

    // Moves as sorted "fromX,fromY-toX,toY-..." chains.
    String gen(Board b, boolean side) { return str(ms.generateMoves(b, side)); }

    static String str(List<?> ml) {
        List<String> r = new ArrayList<>();
        for (Object o : ml) {
            Move m = (Move) o;
            // Walks the Continue links, so a double jump prints as "5,6-3,4-1,2". Sorting makes
            // the string independent of generation order.
            StringBuilder s = new StringBuilder(m.FromX + "," + m.FromY);
            for (; m != null; m = m.Continue) s.append("-").append(m.ToX).append(",").append(m.ToY);
            r.add(s.toString());
        }
        Collections.sort(r);
        return String.join(" ", r);
    }

    void assertLegal(Board b, boolean side, Move m) {
        String s = str(Collections.singletonList(m));
        // A chosen move counts as legal only if its whole chain equals one generated chain.
        assertTrue(s, Arrays.asList(gen(b, side).split(" ")).contains(s));
    }

    @Test
    public void computerMovesOnStartAtEveryLevel() {
        for (int rules : new int[] {1, 4})
            for (int level = 0; level <= 5; level++) {
                AppState.settings.GameRules = rules;
                AppState.settings.MaxDeepLevel = level;
                Board b = board(rules);
                b.setupStart();
                for (boolean side : new boolean[] {false, true}) assertLegal(b, side, ms.chooseMove(b, side));
            }
    }

    @Test
    public void crowningWeighsAboveQuietMoveAndPlainCapture() {
        AppState.settings.GameType = 1;
        Board b = board(1, 1, 6, B, 5, 2, B, 7, 0, W);
        for (int i = 0; i < 10; i++) {
            // Repeated ten times because choices use the random source; every pick must be the
            // crowning move.
            Move m = ms.chooseMove(b, true);
            assertTrue(m.IsTransform && m.ToY == 7 && m.Power == 4);
        }
        b = board(1, 3, 2, W, 2, 1, B, 6, 5, W, 5, 4, B);
        // White captures from 3,2 to 1,0, landing on row 0, rather than taking 5,4 from 6,5.
        assertEquals("3,2-1,0", str(Collections.singletonList(ms.chooseMove(b, false))));
    }

    @Test
    public void captureRulesFollowTheRuleSet() {
        // mandatory capture, and the same set-up with captures optional
        assertEquals("3,4-1,2", gen(board(1, 3, 4, W, 7, 6, W, 2, 3, B), false));
        Board b = board(8, 8, new GameRulesSet(true, true, false, false, false, 2), 3, 4, W, 7, 6, W, 2, 3, B);
        assertEquals("3,4-1,2 3,4-4,3 7,6-6,5", gen(b, false));
        // men capture backward (Russian) or not (English)
        assertEquals("3,2-1,4", gen(board(1, 3, 2, W, 2, 3, B, 7, 6, B), false));
        assertEquals("3,2-2,1 3,2-4,1", gen(board(4, 3, 2, W, 2, 3, B, 7, 6, B), false));
        // flying king (Russian) against a short king (English)
        assertEquals("3,4-7,0", gen(board(1, 3, 4, WK, 6, 1, B), false));
        assertEquals("3,4-2,3 3,4-2,5 3,4-4,3 3,4-4,5", gen(board(4, 3, 4, WK, 6, 1, B), false));
    }

    @Test
    public void captureChains() {
        // a double jump: one root move, played step by step as the board view does
        Board b = board(1, 5, 6, W, 4, 5, B, 2, 3, B);
        assertEquals("5,6-3,4-1,2", gen(b, false));
        // findMatchingMove gives back a single step without its continuation, the way the board
        // view plays a chain.
        Move step = ms.findMatchingMove(b, new Move(5, 6, 3, 4, 0, W, false), false);
        assertNull(step.Continue);
        // While the capture can still go on, result 4 is returned, and canContinueCapture confirms
        // it.
        assertEquals(4, ms.getGameResult(b, step, false));
        assertTrue(ms.canContinueCapture(b, step));

        // crowning mid-capture goes on as a king; under KingIfStop (International) it stays a man
        b = board(1, 5, 2, W, 4, 1, B, 2, 1, B);
        assertEquals("5,2-3,0-0,3 5,2-3,0-1,2", gen(b, false));
        Move m = (Move) ms.generateMoves(b, false).get(0);
        assertTrue(m.IsTransform);
        assertEquals(WK, m.Continue.Who);
        b = board(2, 5, 2, W, 4, 1, B, 2, 1, B);
        m = (Move) ms.generateMoves(b, false).get(0);
        assertEquals("5,2-3,0-1,2", gen(b, false));
        assertFalse(m.IsTransform);
        assertEquals(W, m.Continue.Who);
        b = board(2, 3, 2, W, 2, 1, B, 7, 4, B);
        m = (Move) ms.generateMoves(b, false).get(0);
        assertFalse(m.IsTransform);
        // Applying the chain leaves a man on the last row; only kingPieces turns it into a king.
        b.applyMoveChain(m);
        assertEquals(W, b.Board[1][0]);
        b.kingPieces();
        assertEquals(WK, b.Board[1][0]);

        // a flying king must land where the capture goes on
        assertEquals("0,7-4,3-6,5 0,7-4,3-7,6", gen(board(1, 0, 7, WK, 2, 5, B, 5, 4, B), false));
        // a piece already captured blocks the way and can't be taken again
        assertEquals("0,7-1,6", gen(board(1, 0, 7, WK, 2, 5, -B, 4, 3, B), false));

        // longest capture: Russian lets either be taken, Brasilian only the longest (not while animating)
        int[] two = {7, 6, W, 6, 5, B, 1, 6, W, 2, 5, B, 2, 3, B};
        assertEquals("1,6-3,4-1,2 7,6-5,4", gen(board(1, two), false));
        assertEquals("1,6-3,4-1,2", gen(board(5, two), false));
        // With disableEatMax set, the Brasilian set offers the shorter capture again.
        AppState.boardRenderer.disableEatMax = true;
        assertEquals("1,6-3,4-1,2 7,6-5,4", gen(board(5, two), false));
    }

    @Test
    public void gameOverGiveawayAndUndo() {
        // no pieces left
        Board b = board(1, 3, 4, W, 2, 3, B);
        assertEquals(1, ms.getGameResult(b, (Move) ms.generateMoves(b, false).get(0), false));
        // no moves left
        b = board(1, 0, 5, B, 1, 6, W, 2, 7, W, 5, 4, W);
        // After 2,7 moves off, black at 0,5 can take 1,6 and the game goes on, giving 3, the value
        // the loop below treats as still playing. After 5,4 moves, black is blocked and the result
        // is 1.
        assertEquals(3, ms.getGameResult(b, new Move(2, 7, 3, 6, 1, W, false), false));
        assertEquals(1, ms.getGameResult(b, new Move(5, 4, 4, 3, 1, W, false), false));

        // giveaway picks the move that gives a piece away, the normal game does not
        AppState.settings.MaxDeepLevel = 2;
        b = board(1, 3, 4, W, 5, 2, B, 0, 1, B);
        assertEquals("0,1-1,2", str(Collections.singletonList(ms.chooseMove(b, true))));
        AppState.settings.GameType = 4;
        // In giveaway (GameType 4), black steps to 4,3, where white at 3,4 can take it.
        assertEquals("5,2-4,3", str(Collections.singletonList(ms.chooseMove(b, true))));

        // undo a crowning double capture, last step first
        b = board(1, 5, 2, W, 4, 1, B, 2, 1, B);
        Board start = new Board(b);
        Move m = (Move) ms.generateMoves(b, false).get(0);
        b.applyMoveChain(m);
        // Each step is reversed and applied, last step first, which restores the start board
        // exactly.
        for (Move s : new Move[] {m.Continue, m}) { s.reverse(); b.applyMove(s); }
        assertTrue(Arrays.deepEquals(start.Board, b.Board));
        // the autopilot keys that capture by the board it was played from
        m = (Move) ms.generateMoves(b, false).get(0);
        b.applyMoveChain(m);
        SampleBase base = new SampleBase();
        // The sample is keyed by the board before the capture, so it is found by start.
        SampleTrainer.train(b, base, new ArrayList<>(List.of(m)));
        assertNotNull(base.findSample(new PlainBoard(start.Board, 8, 8)));
    }

    @Test
    public void everyBoardSizePlaysAGame() {
        // {sizeX, sizeY, fill lines, preset}
        int[][] sizes = {{6, 6, 2, 0}, {8, 8, 3, 1}, {10, 10, 4, 2}, {12, 12, 5, 6}, {10, 8, 3, 0}};
        for (int[] s : sizes) {
            AppState.settings.BoardFillLines = s[2];
            AppState.settings.GameRules = s[3];
            Board b = board(s[0], s[1], GameRulesSet.getPreset(s[3]));
            b.setupStart();
            // White fills half the cells of each fill line: for example 8 * 3 / 2 = 12 men on 8x8.
            assertEquals(s[0] * s[2] / 2, b.TotalWhiteCount);
            // Each side opens with sizeX - 1 moves, for example 7 on an 8x8 board.
            assertEquals(s[0] - 1, ms.generateMoves(b, false).size());
            assertEquals(s[0] - 1, ms.generateMoves(b, true).size());
            boolean side = false;
            int result = 3;
            // At most 300 plies, stopping early once the result is no longer 3.
            for (int ply = 0; ply < 300 && result == 3; ply++, side = !side) {
                Move m = ms.chooseMove(b, side);
                assertLegal(b, side, m);
                result = ms.getGameResult(b, m, side);
                b.applyMoveChain(m);
                // Crowning is a separate step after applyMoveChain, as shown in captureChains.
                b.kingPieces();
            }
        }

        // two 10x8 boards that differ only on (0,1) must not share a sample key
        Board b = board(10, 8, GameRulesSet.getPreset(0));
        b.setupStart();
        Board c = new Board(b);
        // Changing one cell must change the key, so a 10x8 sample can't be found from a different
        // position.
        c.Board[0][1] = 1;
        assertFalse(new PlainBoard(b.Board, 10, 8).isSameBoard(new PlainBoard(c.Board, 10, 8)));
    }
}
