/*
 * Learns which move chain to play from each board position by replaying saved games. For every
 * position where side 3 or 5 is to move, the played chain is tallied per board in a MoveTally, and
 * each tally's most frequent chain becomes a Sample. TrainingTask rebuilds the whole base in the
 * background from all saved games, installs it in AppState and writes it to storage, while train
 * merges the moves of one game into an existing base. start must run first, since it sets the
 * context and views the task reads.
 */
package com.GalreLix.Checkers.Autoplay;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.Board;
import com.GalreLix.Checkers.Logic.Move;
import com.GalreLix.Checkers.Multyplayer.PlayedGame;
import com.GalreLix.Checkers.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SampleTrainer {
    Context context;
    TrainingTask task;
    TextView infoView;
    TextView progressView;
    Button startButton;
    Button doneButton;
    String progressPrefix;
    /**
     * Written on the background thread in doInBackground and read in onProgressUpdate to compute
     * the percentage.
     */
    int totalGames;
    /**
     * Stays null until a new base is built; onPostExecute shows the failure text while it is null.
     */
    SampleBase samples;

    /**
     * Per train call: how many tallied boards were new to the base and how many replaced an
     * existing sample.
     */
    public static class TrainCounts {
        public int added;
        public int replaced;

        public TrainCounts() {
            added = 0;
            replaced = 0;
        }
    }

    /**
     * Joins runs of learned-side moves into chains: while the previous learned move is modal, the
     * next learned move is linked as its Continue and left out of the returned list. Any other
     * move is kept and ends the run. Example: learned A (modal), learned B, other C gives [A, C]
     * with A.Continue set to B. The Continue fields of the moves passed in are changed, not
     * copies.
     */
    public static List flattenMoves(List movesList) {
        var resList = new ArrayList();
        Move tailMove = null;
        for(int i = 0; i < movesList.size(); i++) {
            Move mm = (Move)movesList.get(i);
            // pieces 3 and 5 are the side whose moves are learned
            if (mm.Who == 3 || mm.Who == 5) {
                if (tailMove == null) {
                    resList.add(mm);
                } else if (tailMove.IsModal) {
                    tailMove.Continue = mm;
                } else {
                    // A learned move right after a non-modal learned move is dropped and does not
                    // become the new tail.
                    continue;
                }
                tailMove = mm;
            } else {
                resList.add(mm);
                tailMove = null;
            }
        }
        return resList;
    }

    /**
     * Replays the flattened moves on board, which must start at the position before the first
     * move. Before each learned-side move the current board is reduced to a PlainBoard and the
     * move chain is counted in that board's tally, creating a tally the first time a board is
     * seen. Returns the number of moves counted; board ends at the final position.
     */
    private static int collectSamples(List movesList, Board board, List tallyList) {
        // move should be flattened
        var flattenedList = flattenMoves(movesList);
        int samplesAdded = 0;
        for(int i = 0; i < flattenedList.size(); i++) {
            Move mm = (Move)flattenedList.get(i);
            if (mm.Who == 3 || mm.Who == 5) {
                var plainBoard = new PlainBoard(board.Board, board.SizeX, board.SizeY);
                // find existing tally for this board
                boolean foundTally = false;
                // Boards are matched only through isSameBoard, which compares hashes.
                for (Object mtO : tallyList) {
                    var mt = (MoveTally)mtO;
                    if (mt.board.isSameBoard(plainBoard)) {
                        mt.add(toShortMove(mm));
                        foundTally = true;
                        samplesAdded++;
                        break;
                    }
                }
                if (!foundTally) {
                    // else makeTally
                    var mtNew = new MoveTally(plainBoard);
                    mtNew.add(toShortMove(mm));
                    samplesAdded++;
                    tallyList.add(mtNew);
                }
            }
            // Every move, learned or not, advances the board so the next snapshot shows its
            // result.
            board.applyMoveChain(mm);
        }
        return samplesAdded;
    }

    /**
     * Copies coordinates recursively along Continue, so a chain of n steps becomes n linked
     * ShortMoves.
     */
    static ShortMove toShortMove(Move mm) {
        var sm = new ShortMove(mm.FromX, mm.FromY, mm.ToX, mm.ToY);
        if (mm.Continue != null) {
            sm.NextMove = toShortMove(mm.Continue);
        }
        return sm;
    }

    /**
     * boardEnd is the position after movesList. rewindBoard must run before collectSamples,
     * because flattening relinks the Continue fields that rewindBoard follows. Each tallied board
     * counts as added or replaced depending on sampleBase.
     */
    public static TrainCounts train(Board boardEnd, SampleBase sampleBase, List movesList) {
        var trainCnt = new TrainCounts();
        var tallies = new ArrayList();
        // collectSamples needs the board from before the first move, so the end position is
        // rewound first.
        var startBoard = rewindBoard(boardEnd, movesList);
        collectSamples(movesList,startBoard,tallies);
        for(Object tlObj : tallies) {
            var mt = (MoveTally) tlObj;
            // The lookup runs before addOrReplace so the count reflects the base as it was before
            // this call.
            var samp = sampleBase.findSample(mt.board);
            if (samp == null) {
                trainCnt.added++;
            } else {
                trainCnt.replaced++;
            }
            // The tallies come from this one game, so the chosen chain is the most frequent one
            // within it and replaces any sample with the same hash.
            sampleBase.addOrReplace(new Sample(mt.board.getHashCode(), mt.bestMove()));
        }
        return trainCnt;
    }

    // undoes the given moves and the steps of each chain, last first, to get the board they
    // started from
    private static Board rewindBoard(Board boardEnd, List movesList) {
        var board = new Board(boardEnd);
        for(int i = movesList.size() - 1; i >= 0; i--) {
            var mm = (Move) movesList.get(i);
            var steps = new ArrayList();
            while (mm != null) {
                // Inserting each step at the front puts the chain in last-first order, so its last
                // step is undone first.
                steps.add(0, mm);
                mm = mm.Continue;
            }
            for (Object st : steps) {
                // reverse() is called on a new Move built from the step, not on the step held in
                // movesList.
                var reversed = new Move((Move) st);
                reversed.reverse();
                board.applyMove(reversed);
            }
        }
        return board;
    }

    /**
     * Rebuilds the sample base from every saved game off the UI thread; progress values are
     * 1-based game numbers, and -1 means scanning has finished.
     */
    class TrainingTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressView.setText("");
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (progress[0] == -1) {
                progressView.setText(R.string.sample_prog_complete);
            } else {
                // Example: game 3 of 8 gives 3 * 100 / 8 = 37.5, cut to 37.
                int perc = (int) ((progress[0] * 100F) / totalGames);
                progressView.setText(progressPrefix + progress[0] + "/" + totalGames + " (" + perc + "%)");
            }
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressView.setText(samples == null ? context.getString(R.string.create_auto_pilot_base_fail)
                    : context.getString(R.string.sample_result_prefix) + samples.size());
            startButton.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(String... strings) {
            try {
                var tallies = new ArrayList();
                List mList = PlayedGame.listSavedGameFiles(context);
                // Sorting the file names fixes the order in which games are tallied, which decides
                // which chain wins a tie in bestMove.
                Collections.sort(mList);
                totalGames = mList.size();
                int progr = 1;
                // Russian games start on 8x8 with three rows a side, whatever board was set up last
                AppState.settings.BoardFillLines = 3;
                Iterator mit = mList.iterator();
                while (mit.hasNext()) {
                    String mst = (String) mit.next();
                    // Progress is published before the file is loaded, so skipped games still
                    // advance the count.
                    publishProgress(progr++);
                    var pg = PlayedGame.loadGame(context, mst);
                    // Skips games that fail to load, have a GameRulesId other than 1, or have a
                    // Result other than 0.
                    if (pg == null || pg.GameRulesId != 1 || pg.Result != 0) {
                        continue;
                    }
                    // The game is first replayed to its end only to count the pieces left on each
                    // side.
                    Board board = new Board(8, 8);
                    board.setupStart();
                    for (Move mov : pg.MoveList) {
                        board.applyMoveChain(mov);
                    }
                    int whiteCount = 0;
                    int blackCount = 0;
                    for (int y = 0; y < board.SizeY; y++) {
                        for(int x = 0; x < board.SizeX; x++) {
                            int val = board.Board[x][y];
                            if (val == 2 || val == 4) {
                                blackCount++;
                            }
                            if (val == 3 || val == 5) {
                                whiteCount++;
                            }
                        }
                    }
                    // only games the learned side won are used
                    if (whiteCount == 0 || blackCount != 0) {
                        continue;
                    }
                    // The board goes back to the start because collectSamples replays the moves
                    // itself.
                    board.setupStart();
                    collectSamples(pg.MoveList, board, tallies);
                }
                // done scanning files
                // finalyze training
                var newBase = new SampleBase();
                for(Object tlObj : tallies) {
                    var mt = (MoveTally) tlObj;
                    newBase.add(new Sample(mt.board.getHashCode(), mt.bestMove()));
                }
                AppState.sampleBase = newBase;
                samples = AppState.sampleBase;
                // Completion is shown before the file is written, and a save failure goes
                // unreported. The main menu reports the result on its next resume.
                publishProgress(-1);
                SampleBase.save(context, AppState.sampleBase);
                AppState.baseCreateCompleted = true;
            } catch (Exception ignored) {
                AppState.baseCreateFailed = true;
            }
            return null;
        }
    }

    /**
     * Stores the context and the views the task updates, then launches the task; these fields must
     * be set before execute because the task's callbacks read them.
     */
    public void start(Context context, TextView info, TextView progress, Button buttonStart, Button buttonDone) {
        this.context = context;
        progressPrefix = context.getString(R.string.sample_prog_prefix);
        infoView = info;
        progressView = progress;
        startButton = buttonStart;
        doneButton = buttonDone;
        task = new TrainingTask();
        task.execute();
    }

    /**
     * Does nothing if start was never called.
     */
    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }
}
