/*
 * Builds a base of sample moves from saved games on a background AsyncTask. Each game that uses
 * rules id 1 and result 0 and whose replay ends with only pieces 3 or 5 on the board is replayed
 * again from the start. Fill records, for each position that comes before a move whose Who is 3 or
 * 5, the move chain played from it. Each position then becomes one Sample holding its most
 * frequent chain, and the base is published to GameGlobals and saved. Refill feeds the moves of
 * one game into an existing base by first undoing them to recover the starting position.
 * BeginCreateSampleBase must run first because the task reads the context and views stored there.
 */
package com.GalreLix.Checkers.Autoplay;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.Board;
import com.GalreLix.Checkers.Logic.GameGlobals;
import com.GalreLix.Checkers.Logic.Move;
import com.GalreLix.Checkers.Multyplayer.PlayedGame;
import com.GalreLix.Checkers.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SampleBaseFiller {

    /**
     * The AsyncTask hooks only forward to buildSampleBase, showProgress and showBuildResult, so
     * the real work happens in those methods.
     */
    class CreateBaseTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            m_tvProgress.setText("");
        }

        /**
         * Runs on the background thread. Sorting by name fixes the processing order, and every
         * file publishes its 1-based index before it is loaded, so skipped files still move the
         * progress forward.
         */
        protected Void buildSampleBase(String... params) {
            try {
                List<BoardWithMoves> bwmList = new ArrayList<>();
                List<String> fileList = PlayedGame.listSavedGameFiles(m_context);
                Collections.sort(fileList);
                m_totalFilesCount = fileList.size();
                int publishCount = 0;
                for (final String thisFileName : fileList) {
                    publishProgress(++publishCount);
                    final PlayedGame game = PlayedGame.loadGame(m_context, thisFileName);
                    if (game == null) continue;
                    if (game.GameRulesId != 1) continue;
                    if (game.Result != 0) continue;
                    // Replays the whole game on a fresh 8x8 board to reach its final position.
                    Board board = new Board(8, 8);
                    board.setupStart();
                    for (Move move : game.MoveList) {
                        board.applyMoveChain(move);
                    }
                    int whiteCount = 0;
                    int blackCount = 0;
                    for (int y = 0; y < board.SizeY; y++)
                        for (int x = 0; x < board.SizeX; x++) {
                            int item = board.Board[x][y];
                            if (item == 2 || item == 4)
                                blackCount++;
                            else if (item == 3 || item == 5)
                                whiteCount++;
                        }

                    if ((whiteCount != 0) && (blackCount == 0)) {
                        // only pieces 3/5 are left on the board
                        board.setupStart();
                        Fill(game.MoveList, board, bwmList);
                    }
                }
                // One Sample for each distinct position, keyed by its hash and holding the chain
                // played most often from it.
                SampleBase sb = new SampleBase();
                for (BoardWithMoves bwm : bwmList) {
                    sb.add(new Sample(bwm.PlainBoard.getHashCode(), bwm.GetBestShortMove()));
                }

                // publish result
                GameGlobals.SampleBase = sb;
                m_ResultSampleBase = sb;

                // The value -1 tells showProgress to show the saving message instead of a file
                // count.
                publishProgress(-1);
                SampleBase.save(m_context, GameGlobals.SampleBase);
            } catch (Exception ex) {

            }
            // Exceptions are caught without logging. One thrown before m_ResultSampleBase is
            // assigned leaves it null, and showBuildResult then reports a failure.
            return null;
        }

        /**
         * Runs on the UI thread after the task ends and swaps Cancel and the title for the OK
         * button, whatever the outcome.
         */
        protected void showBuildResult(Void v) {
            super.onPostExecute(v);

            // the result base stays null when building failed
            m_tvProgress.setText(m_ResultSampleBase == null ? m_context.getString(R.string.create_auto_pilot_base_fail)
                    : m_context.getString(R.string.movesbase_created_and_stats) + m_ResultSampleBase.size());

            m_btnCancel.setVisibility(View.GONE);
            m_tvTitle.setVisibility(View.GONE);
            m_btnOk.setVisibility(View.VISIBLE);
        }

        protected void showProgress(Integer... values) {
            super.onProgressUpdate(values);

            if (values[0] == -1) {
                m_tvProgress.setText(R.string.saving_database);
            } else {
                // Example: with 40 files and a value of 10, 100*10*1F/40 gives 25.0, shown as
                // 10/40 (25%).
                int percentage = (int) (100 * values[0] * 1F / m_totalFilesCount);
                m_tvProgress.setText(m_Progress + values[0] + "/" + m_totalFilesCount + " (" + percentage + "%)");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            showProgress(values);
        }

        @Override
        protected Void doInBackground(String... params) {
            return buildSampleBase(params);
        }

        @Override
        protected void onPostExecute(Void r) {
            showBuildResult(r);
        }
    }

    String m_Progress;
    Context m_context;
    TextView m_tvTitle;
    TextView m_tvProgress;
    Button m_btnCancel;
    Button m_btnOk;

    SampleBase m_ResultSampleBase;
    CreateBaseTask m_CreateBaseTask;

    int m_totalFilesCount;

    /**
     * Stores the context, views and progress prefix that the task reads, then starts a new task.
     * An AsyncTask runs only once, so each call creates a fresh one.
     */
    public void BeginCreateSampleBase(Context context, TextView tvTitle, TextView tvProgress, Button btnCancel, Button btnOk)
    {
        m_context = context;
        m_Progress = context.getString(R.string.movesbase_progress);
        m_tvTitle = tvTitle;
        m_tvProgress = tvProgress;
        m_btnCancel = btnCancel;
        m_btnOk = btnOk;

        m_CreateBaseTask = new CreateBaseTask();
        m_CreateBaseTask.execute();
    }

    /**
     * Has no effect before BeginCreateSampleBase. cancel(true) also interrupts the task's thread.
     */
    public void CancelCreateSampleBase()
    {
        if (m_CreateBaseTask != null)
            m_CreateBaseTask.cancel(true);
    }

    /**
     * Copies the move and, recursively, its Continue chain into ShortMoves linked through
     * NextMove. A chain A->B->C gives three linked ShortMoves.
     */
    static ShortMove CreateShortMove(Move move)
    {
        ShortMove sm = new ShortMove(move.FromX, move.FromY, move.ToX, move.ToY);

        Move next = move.Continue;
        if (next != null)
            sm.NextMove = CreateShortMove(next);

        return sm;
    }

    /**
     * Merges subsequent moves to one modal move
     */

    public static List<Move> MergeMoves(List<Move> originalMoveList) {

        List<Move> resultList = new ArrayList<>();

        // startMove is the last 3/5 move kept in the current run. A usual move resets it to null,
        // so the next 3/5 move starts a new entry.
        Move startMove = null;
        // Example: [A(3, IsModal), B(5), C(2)] returns [A, C] with A.Continue = B. If A is not
        // IsModal, B is dropped and the result is still [A, C].
        for (int i = 0; i < originalMoveList.size(); i++) {
            Move move = originalMoveList.get(i);
            if ((move.Who == 3) || (move.Who == 5)) {
                // modal move
                if (startMove == null) {
                    resultList.add(move);
                } else if (startMove.IsModal) {
                    // Links the moves in place, so Move objects taken from the input list get
                    // their Continue changed.
                    startMove.Continue = move;
                } else
                    continue;
                startMove = move;
            } else {
                // usual move
                resultList.add(move);
                startMove = null;
            }
        }

        return resultList;
    }

    /**
     * Undoes the moves from last to first on a new Board built from initialBoard. Each step of a
     * Continue chain is undone, last step first, by applying a reversed copy, so the list's moves
     * are not altered.
     */
    static private Board GetStartBoard(Board initialBoard, List<Move> moveList) {
        Board backupBoard = new Board(initialBoard);

        for (int i=moveList.size()-1; i>=0; i--)
        {
            Move move = moveList.get(i);
            // Steps are stored last step first. The chain A->B->C gives [C, B, A], so C is undone
            // before B and B before A.
            List<Move> steps = new ArrayList<>();
            while (move != null) {
                steps.add(0, move);
                move = move.Continue;
            }
            for (Move step : steps) {
                Move revMove = new Move(step);
                revMove.reverse();
                backupBoard.applyMove(revMove);
            }
        }

        return backupBoard;
    }

    /**
     * Walks the merged moves on initialBoard and changes that board in place. Before each 3/5 move
     * it records the move chain under the current position, reusing an entry whose board
     * isSameBoard matches. Returns how many chains were recorded.
     */
    private static int Fill(List<Move> initialList, Board initialBoard, List<BoardWithMoves> bwmList) {
        int countAdded = 0;

        List<Move> moveList = MergeMoves(initialList);

        Board board = initialBoard;
        for (Move move : moveList) {
            if ((move.Who == 3) || (move.Who == 5))
            {
                // search board in bwmList
                PlainBoard pb = new PlainBoard(board.Board, board.SizeX, board.SizeY);
                boolean boardFound = false;
                for (BoardWithMoves bwm : bwmList) {
                    if (bwm.PlainBoard.isSameBoard(pb)) {
                        bwm.AddShortMove(CreateShortMove(move));
                        countAdded++;
                        boardFound = true;
                        break;
                    }
                }

                if (!boardFound) {
                    BoardWithMoves bwm = new BoardWithMoves(pb);
                    bwm.AddShortMove(CreateShortMove(move));
                    countAdded++;
                    bwmList.add(bwm);
                }
            }
            // Every move, whether recorded or not, is applied so that the next position is
            // correct.
            board.applyMoveChain(move);
        }

        return countAdded;
    }

    /**
     * Result of Refill: how many positions were new to the base and how many already had a sample
     * that was replaced.
     */
    static public class RefillSampleCount
    {
        public int CountAdded;
        public int CountReplaced;
    }


    /**
     * Recovers the starting position by undoing initialList from initialBoard, replays it through
     * Fill, then adds or replaces one sample for each recorded position. Unlike the full build,
     * this does not filter the game by rules, result or final piece count.
     */
    static public RefillSampleCount Refill(Board initialBoard, SampleBase sampleBase, List<Move> initialList)
    {
        RefillSampleCount counter = new RefillSampleCount();

        List<BoardWithMoves> bwmList = new ArrayList<>();

        Board startBoard = GetStartBoard(initialBoard, initialList);

        Fill(initialList, startBoard, bwmList);

        for (BoardWithMoves bwm:bwmList)
        {
            Sample foundSample = sampleBase.findSample(bwm.PlainBoard);
            if (foundSample == null)
                counter.CountAdded++;
            else
                counter.CountReplaced++;

            sampleBase.addOrReplace(new Sample(bwm.PlainBoard.getHashCode(), bwm.GetBestShortMove()));
        }

        return counter;
    }
}
