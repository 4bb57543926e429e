/*
 * Chooses computer moves and checks player moves for a checkers game played on a Board grid. In
 * the grid, 1 marks an empty cell, 2 and 4 mark the pieces of the side passed as who=true, and 3
 * and 5 mark the other side; 4 and 5 are damka pieces. GetAllFigureMoves lists the single steps
 * and jumps of one piece. GetAllBoardMoves gathers them for a side, extends jumps into chains
 * through GetAllBoardMovesContinue and JoinExt, and filters the result by the GameGlobals rule
 * flags. GetBestMove scores those moves by looking ahead MaxDeepLevel plies and breaks ties with a
 * static Random that every Engine shares. GetStateAfterMove, IsCorrectMove and
 * MustContinueEatAfterMove check a requested move and report what follows it.
 */
package com.GalreLix.Checkers.Logic;

import android.graphics.Point;

import com.GalreLix.Checkers.Logic.Enums.Direction;
import com.GalreLix.Checkers.Logic.Enums.GameTypes;
import com.GalreLix.Checkers.Logic.Enums.PowerOfMove;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Engine {

    /**
     * Static, so every Engine shares one generator and each new Engine replaces it; an Engine must
     * have been constructed before GetBestMoveFrom, which dereferences it.
     */
    static Random random;

    public Engine() {
        random = new Random();
    }

    /**
     * Scores every legal move for who by looking ahead through GetAllBoardMovesNextLevel, then
     * returns the highest-scoring move, or the lowest-scoring one in giveaway. The Power fields of
     * the generated moves are changed in place during scoring.
     */
    public Move GetBestMove(Board board, Boolean who) {
        List<Move> AllMoves = GetAllBoardMoves(board, who);


        // Starts with !who because the replies to AllMoves belong to the opponent; level counts
        // down to 0, and the search stops there.
        GetAllBoardMovesNextLevel(board, !who, AllMoves, GameGlobals.Settings.MaxDeepLevel);
        Move result = GetBestMoveFrom(AllMoves);
        return result;

    }

    /**
     * Depth-limited look-ahead: each move is played on its own board, the other side's replies are
     * scored recursively, and the best reply's GetPower value is subtracted from the move's Power.
     * With MaxDeepLevel 1, a move therefore ends lower by exactly the value of the opponent's best
     * immediate reply.
     */
    private void GetAllBoardMovesNextLevel(Board board, Boolean who, List<Move> moves, int level) {
        if (level == 0) return;
        for (Move move: moves) {
            // Each move gets its own Board built from the current one, so sibling moves all start
            // from the same position.
            Board board1 = new Board(board);
            board1.MakeMoveFull(move);
            List<Move> nextLevelAllmoves = GetAllBoardMoves(board1, who);
            // Recursing before GetBestMoveFrom means the replies already carry their deeper scores
            // when the best one is chosen.
            GetAllBoardMovesNextLevel(board1, !who, nextLevelAllmoves, level -1);

            // When there are no replies, this is the placeholder move that GetBestMoveFrom builds
            // with -10000 as its power argument, in both game types.
            Move nxtBestMove = GetBestMoveFrom(nextLevelAllmoves);
            if (!GameTypes.IsGiveaway()) {
                // (MaxDeepLevel - level) is 0 at the first reply layer, 2 two layers deeper, and
                // so on. At those layers, a reply whose OrigPower equals EatSha has its AdvPower
                // raised by 2 before its value is subtracted. For example, with MaxDeepLevel 3,
                // levels 3 and 1 qualify.
                if ((GameGlobals.Settings.MaxDeepLevel - level) % 2 == 0 && nxtBestMove.OrigPower == PowerOfMove.EatSha)
                    nxtBestMove.AdvPower += 2;
            }

            Float power = nxtBestMove.GetPower();
            // Mutates the move object itself, so scores accumulate from the deepest level upward.
            move.Power -= power;

        }
    }

    /**
     * Returns the move with the highest GetPower, or the lowest in giveaway, picking at random
     * among ties; the input list is not changed.
     */
    private Move GetBestMoveFrom(List<Move> moves) {
        // Used only for the empty case below, where both branches end up passing -10000 to Move.
        int bestpowr = -10000;
        boolean giveAway = GameTypes.IsGiveaway();
        if (giveAway) bestpowr = 10000;

        // An empty list means the side has no move. A placeholder move from (0,0) to (0,0) is
        // returned instead of null, so callers such as GetAllBoardMovesNextLevel can still read
        // its power.
        if (moves.size() == 0) {
            if (!giveAway)
                return new Move(0, 0, 0, 0, bestpowr, 1, false);
            else
                return new Move(0, 0, 0, 0, -bestpowr, 1, false);
        }

        // Only a strictly better move replaces the current one, so this scan keeps the first of
        // several equal moves; the tie collection below removes that order bias.
        Move bestmove = moves.get(0);
        List<Move> samelist = new ArrayList<Move>();
        for (Move move: moves) {
            if (!giveAway) {
                if (move.GetPower() > bestmove.GetPower())
                    bestmove = move;
            } else {
                if (move.GetPower() < bestmove.GetPower())
                    bestmove = move;
            }
        }


        for (Move move: moves
                ) {
            // Collects every move whose power equals the best; for example, powers 5, 8, 8 give
            // two candidates.
            if (move.GetPower() == bestmove.GetPower()) samelist.add(move);
        }

        if (samelist.size() == 0) return bestmove;

        // A uniform random pick among equal moves makes the computer vary its play.
        return samelist.get(random.nextInt(samelist.size()));
    }

    /**
     * Generates all legal moves for who: the single steps and first jumps of each piece, with jump
     * chains attached through Move.Continue. With MustEat on, quiet moves are dropped whenever any
     * modal move exists. With MustEatMax on and DisableEatMax off, only the longest chains remain.
     */
    public List<Move> GetAllBoardMoves(Board board, Boolean who) {
        List<Point> fig = GetAllFigures(board, who);

        List<Move> AllMoves = new ArrayList<>();
        for (Point point: fig) {
            // A fromDirection of 0 matches none of the values 1 to 4 that the damka scans skip, so
            // every diagonal is searched.
            AllMoves.addAll(GetAllFigureMoves(board, point.x, point.y,0));
        }
        // moves holds only the IsModal entries of AllMoves, and both lists share the same Move
        // objects.
        List<Move> moves = ModalOnly(AllMoves);

        // Without mandatory capture, quiet and modal moves are returned together. fast=true makes
        // the continuation pass skip non-modal moves, so only modal moves get chains.
        if (!GameGlobals.Runtime.GameRulesSet.MustEat) {
            GetAllBoardMovesContinue(board, AllMoves, true);
            return AllMoves;
        }

        // No modal move exists, so every quiet move is legal and no chains are needed.
        if (moves.size() == 0) {

            return AllMoves;
        } else {

            // Quiet moves are dropped here, and chains are built only on the modal ones.
            GetAllBoardMovesContinue(board, moves, false);

            List<Move> workaround = TryRemoveWithoutContinueDamkaMovesIfHasWithContinue(moves);

            // Narrows the list to the longest chains unless DisableEatMax is set at runtime.
            if (GameGlobals.Runtime.GameRulesSet.MustEatMax && GameGlobals.Runtime.DisableEatMax == false) {
                return TryRemoveNotMaximunContinueMoves(workaround);
            }
            return workaround;
        }
    }

    /**
     * Scans the grid row by row and returns the squares of who's pieces: values 2 and 4 when who
     * is true, 3 and 5 otherwise. GetStateAfterMove treats an empty result as a lost game for that
     * side.
     */
    private List<Point> GetAllFigures(Board board, Boolean who) {
        List<Point> result = new ArrayList<>();
        for (int y = 0; y < board.SizeY; y++) {
            for (int x = 0; x < board.SizeX; x++) {
                if (who) {
                    if (board.Board[x][y] == 2 || board.Board[x][y] == 4)
                        result.add(new Point(x, y));
                } else {
                    if (board.Board[x][y] == 3 || board.Board[x][y] == 5)
                        result.add(new Point(x, y));
                }
            }
        }
        return result;
    }

    /**
     * Extends each modal move into a jump chain. Each step is played on a new board, the same
     * piece's modal moves from its landing square are found and extended recursively, and they are
     * attached through JoinExt. A move with n alternative continuations becomes n moves in the
     * list.
     */
    private void GetAllBoardMovesContinue(Board board, List<Move> moves, boolean fast) {
        // cnt is fixed before the loop because JoinExt appends copies to moves. Those copies
        // already carry their continuation and would otherwise be processed a second time.
        int cnt = moves.size();
        for (int i = 0; i < cnt; i++) {
            Move move = moves.get(i);
            // With fast set, quiet moves are skipped and get no chain.
            if (fast && !move.IsModal) continue;
            // With KingIfStop set, the transform flag is cleared on the stored Move before the
            // step is played, whether or not a continuation follows.
            if (GameGlobals.Runtime.GameRulesSet.KingIfStop && move.IsTransform) move.IsTransform = false;


            // Each candidate step is played on its own board built from the current one, so later
            // candidates are not affected by earlier ones.
            Board board1 = new Board(board);

            board1.MakeMove(move);
            // Passing move.Dir makes a damka skip the diagonal whose number equals the step's
            // direction; only modal moves count as continuations.
            List<Move> movecontinue = ModalOnly(GetAllFigureMoves(board1, move.ToX, move.ToY, move.Dir));
            // No further jump, so the move stays a single step and its Continue is left unchanged.
            if (movecontinue.size() == 0) continue;
            // Continuations are extended before being attached, so chains of any length are built
            // depth-first.
            GetAllBoardMovesContinue(board1, movecontinue, false);
            if (GameGlobals.Runtime.GameRulesSet.MustEat) {
                // Under MustEat, damka continuations that stop are dropped when the same square
                // and direction also offer one that goes on.
                movecontinue = TryRemoveWithoutContinueDamkaMovesIfHasWithContinue(movecontinue);
            }
            // Only reached with a non-empty movecontinue, which JoinExt requires.
            JoinExt(moves, i, movecontinue);
        }
    }

    /**
     * Attaches cont[0] to the move at pos. For each further continuation, it appends a new Move
     * built from that move and carrying the continuation. For example, three continuations leave
     * one updated move and two appended ones.
     */
    private void JoinExt(List<Move> moves, int pos, List<Move> cont) {
        Move first = moves.get(pos);
        first.Continue = cont.get(0);
        for (int i = 1; i < cont.size(); i++) {
            Move next = new Move( first);
            next.Continue = cont.get(i);
            moves.add(next);
        }
    }
    /**
     * Keeps only the moves whose chain length, cached in Length from GetLenght, equals the longest
     * found; maxlen starts at 1. For example, lengths 1, 3, 2, 3 keep the two moves of length 3.
     */
    private List<Move> TryRemoveNotMaximunContinueMoves(List<Move> moves) {
        List<Move> newmoves = new ArrayList<Move>();

        int maxlen = 1;
        for (Move move: moves) {
            move.Length = move.GetLenght();
            if (move.Length > maxlen) maxlen = move.Length;
        }
        for (Move move: moves) {
            if (move.Length == maxlen) newmoves.add(move);
        }
        return newmoves;
    }

    // убираем ходы дамки без продолжения, если с той же клетки в ту же сторону есть ход с продолжением
    private List<Move> TryRemoveWithoutContinueDamkaMovesIfHasWithContinue(List<Move> moves) {
        // Damka moves (Who 4 or 5) that have a continuation; only these trigger removals.
        List<Move> damkaWithContinue = new ArrayList<Move>();
        for (Move move: moves) {
            if (move.Continue == null) continue;
            if (move.Who == 4 || move.Who == 5) damkaWithContinue.add(move);
        }

        if (damkaWithContinue.size() == 0) return moves;

        // Works on a copy, so the caller's list keeps its entries.
        List<Move> newmoves = new ArrayList<Move>(moves);
        for (Move move: damkaWithContinue) {
            for (int i = 0; i < newmoves.size(); i++) {
                Move other = newmoves.get(i);
                // A move is removed when it starts on the same square, has the same Dir and has no
                // continuation. A move from damkaWithContinue never matches itself, because its
                // Continue is not null.
                if (other.FromX == move.FromX && other.FromY == move.FromY && other.Continue == null && move.Dir == other.Dir) {
                    newmoves.remove(i);
                    // Steps back after a removal, so the element shifted into index i is not
                    // skipped.
                    i--;
                }
            }
        }
        return newmoves;
    }

    /**
     * Plays move for who on a new board and classifies the result. It returns 2 (who true) or 1
     * (who false) when the opponent has no pieces or no legal moves. It returns 4 when a capture
     * leaves the same piece with a further jump, and 3 otherwise.
     */
    public int GetStateAfterMove(Board board, Move move, Boolean who) {
        Boolean eat = board.IsEat(move);

        Board nextBoard = new Board(board);
        nextBoard.MakeDelayTransform(); // для предыдущего хода

        nextBoard.MakeMoveFull(move); // ! делаем ТРАНСФОРМАЦИЮ

        if (GetAllFigures(nextBoard, !who).size() == 0) { //Победили !who
            return who ? 2 : 1;
        }
        // Uses the full rule filtering for the opponent, so a blocked side loses just as one with
        // no pieces does.
        if (GetAllBoardMoves(nextBoard, !who).size() == 0) { //у !who нет ходов
            return who ? 2 : 1;
        }
        // Without a capture, no continuation is possible and the turn ends.
        if (!eat) {
            return 3; // отображаем на клиенте
        } else { //eaten;
            // After a capture, the mover's moves are regenerated on the new board. A modal move
            // that starts where this move landed means the chain is not over.
            List<Move> moves = GetAllBoardMoves(nextBoard, who);
            for (Move m: moves) {
                if (!m.IsModal) continue;
                if (move.ToX == m.FromX && move.ToY == m.FromY) {
                    // A jump back along the direction just travelled does not count as a
                    // continuation.
                    if (Direction.IsOpposite(move.Dir, m))
                        continue;

                    return 4; // модальное продолжение
                }
            }

        }
        return 3; // отображаем ход на клиенте
    }

    /**
     * Looks for a generated legal move with the same start and end squares and returns the first
     * match, or null when none matches. Continue is cleared on the returned move, so a chain is
     * played one jump at a time. Chains with several continuations exist as split copies, and the
     * first copy found is returned.
     */
    public Move IsCorrectMove(Board board, Move move, Boolean who) {
        List<Move> Moves = GetAllBoardMoves(board, who);
        for (Move m: Moves) {
            if (move.FromX == m.FromX && move.FromY == m.FromY && move.ToX == m.ToX && move.ToY == m.ToY) {
                m.Continue = null;
                return m;
            }
        }
        return null;
    }
    /**
     * Reports whether, after move, the same piece still has a modal move from its landing square.
     * Returns false when MustEat is off or the move is not a capture. move.Dir is passed on, so
     * the damka scan with that number is skipped.
     */
    public Boolean MustContinueEatAfterMove(Board board, Move move) {

        if (!GameGlobals.Runtime.GameRulesSet.MustEat)  return false;

        if (!board.IsEat(move)) return false;

        List<Move> curMoves = new ArrayList<>();
        Board board1 = new Board(board);
        board1.MakeMove(move);
        curMoves.addAll( GetAllFigureMoves(board1, move.ToX, move.ToY, move.Dir));
        curMoves = ModalOnly(curMoves);

        return curMoves.size() != 0;

    }

    /**
     * Keeps only moves flagged IsModal, in their original order; the Move objects are shared with
     * the input list.
     */
    public List<Move> ModalOnly(List<Move> lst) {
        List<Move> res = new ArrayList<Move>();
        for (Move move : lst) {
            if (move.IsModal) res.add(move);
        }
        return res;

    }

    /**
     * Lists single steps and single jumps for the piece at (x, y), without chaining. Type 2 moves
     * toward larger y and type 3 toward smaller y, each becoming damka on reaching row SizeY-1 or
     * row 0. Types 4 and 5 slide along diagonals when LongDamkaMoves is on. Jumps record the eaten
     * piece's type and square, with power EatSha or EatDamka, plus BecomeDamka when the landing is
     * on the promotion row.
     */
    public List<Move> GetAllFigureMoves(Board board, int x, int y, int fromDirection) {
        List<Move> moves = new ArrayList<>();
        int type = board.Board[x][y];
        // Upper bound on the distance scanned along any diagonal.
        int maxlen = Math.min(board.SizeX, board.SizeY);

        // без дальних ходов дамка ходит как простая фишка
        int actAs = type;
        // An actAs of 2 or 3 with a type of 4 or 5 marks a damka treated as a short-range piece.
        // It uses its own one-step branch below and always gets the backward jumps.
        if (!GameGlobals.Runtime.GameRulesSet.LongDamkaMoves) {
            actAs = type == 4 ? 2 : type;
            actAs = type == 5 ? 3 : actAs;

        }

        // Offsets of one and two squares. A two-square index inside the board implies the
        // one-square index is inside too, so the middle cell read before a jump is always in
        // range.
        int Xleft1 = x - 1;
        int Xleft2 = x - 2;
        int Xright1 = x + 1 ;
        int Xright2 = x + 2;

        // Up means smaller y, toward row 0.
        int Yup1 = y - 1;
        int Yup2 = y - 2;
        // вниз по екрану
        int Ydown1 = y + 1;
        int Ydown2 = y + 2;


        // Example on an 8x8 board: a type 2 piece at (2,5) may step to (1,6) or (3,6), while a
        // step onto row 7 is flagged as a transform with BecomeDamka power.
        if (actAs == 2) { //простая фишка
            if (actAs == type) {
                if (Xleft1 >= 0 && Ydown1 < board.SizeY)
                    if (board.Board[Xleft1][Ydown1] == 1) { //рядом свободно
                        // The last argument flags a transform when the step lands on row SizeY-1.
                        moves.add(new Move(x, y, Xleft1, Ydown1, Ydown1 == board.SizeY - 1 ? PowerOfMove.BecomeDamka : PowerOfMove.Move, type, Ydown1 == board.SizeY - 1));
                    }
                if (Xright1 < board.SizeX && Ydown1 < board.SizeY)
                    if (board.Board[Xright1][Ydown1] == 1) { //рядом свободно
                        moves.add(new Move(x, y, Xright1, Ydown1, Ydown1 == board.SizeY - 1 ? PowerOfMove.BecomeDamka : PowerOfMove.Move, type, Ydown1 == board.SizeY - 1));
                    }
                // A jump needs the landing square two away to be empty and the middle square to
                // hold an opposing 3 or 5; an empty or own piece in between adds nothing.
                if (Xleft2 >= 0 && Ydown2 < board.SizeY) {
                    if (board.Board[Xleft2][Ydown2] == 1) { //свободно куда бить
                        if (board.Board[Xleft1][Ydown1] == 3) {
                            moves.add(new Move(x, y, Xleft2, Ydown2, PowerOfMove.EatSha + (Ydown2 == board.SizeY-1 ? PowerOfMove.BecomeDamka:PowerOfMove.Default), type, Ydown2 == board.SizeY-1, 3, Xleft1, Ydown1));
                        } else if (board.Board[Xleft1][Ydown1] == 5) {
                            moves.add(new Move(x, y, Xleft2, Ydown2, PowerOfMove.EatDamka+ (Ydown2 == board.SizeY-1 ? PowerOfMove.BecomeDamka:PowerOfMove.Default), type, Ydown2 == board.SizeY-1, 5, Xleft1, Ydown1));
                        }
                    }
                }
                if (Xright2 < board.SizeX && Ydown2 < board.SizeY) {
                    if (board.Board[Xright2][Ydown2] == 1) { //свободно куда бить
                        if (board.Board[Xright1][Ydown1] == 3) {
                            moves.add(new Move(x, y, Xright2, Ydown2,PowerOfMove.EatSha + (Ydown2 == board.SizeY-1 ? PowerOfMove.BecomeDamka:PowerOfMove.Default), type, Ydown2 == board.SizeY-1 ? true : false, 3, Xright1, Ydown1));
                        } else if (board.Board[Xright1][Ydown1] == 5) {
                            moves.add(new Move(x, y, Xright2, Ydown2,PowerOfMove.EatDamka + (Ydown2 == board.SizeY-1 ? PowerOfMove.BecomeDamka:PowerOfMove.Default), type, Ydown2 == board.SizeY-1, 5, Xright1, Ydown1));
                        }
                    }
                }
            }

            // The piece is already damka, so no transform flag is set, and forward jumps carry
            // plain EatSha or EatDamka power.
            if (actAs != type) { // дамка без дальних ходов - на одну клетку во все стороны
                if (Xleft1 >= 0 && Yup1 >= 0 && board.Board[Xleft1][Yup1] == 1) {
                    moves.add(new Move(x, y, Xleft1, Yup1, PowerOfMove.Move, type, false));
                }
                if (Xright1 < board.SizeX && Yup1 >= 0 && board.Board[Xright1][Yup1] == 1) {
                    moves.add(new Move(x, y, Xright1, Yup1, PowerOfMove.Move, type, false));
                }
                if (Xleft1 >= 0 && Ydown1 < board.SizeY && board.Board[Xleft1][Ydown1] == 1) {
                    moves.add(new Move(x, y, Xleft1, Ydown1, PowerOfMove.Move, type, false));
                }
                if (Xright1 < board.SizeX && Ydown1 < board.SizeY && board.Board[Xright1][Ydown1] == 1) {
                    moves.add(new Move(x, y, Xright1, Ydown1, PowerOfMove.Move, type, false));
                }
                if (Xleft2 >= 0 && Ydown2 < board.SizeY) {
                    if (board.Board[Xleft2][Ydown2] == 1) { //свободно куда бить
                        int type1 = board.Board[Xleft1][Ydown1];
                        if (type1 == 3) {
                            moves.add(new Move(x, y, Xleft2, Ydown2, PowerOfMove.EatSha, type, false, 3, Xleft1, Ydown1));
                        } else if (type1 == 5) {
                            moves.add(new Move(x, y, Xleft2, Ydown2, PowerOfMove.EatDamka, type, false, 5, Xleft1, Ydown1));
                        }
                    }
                }
                if (Xright2 < board.SizeX && Ydown2 < board.SizeY) {
                    if (board.Board[Xright2][Ydown2] == 1) { //свободно куда бить
                        int type1 = board.Board[Xright1][Ydown1];
                        if (type1 == 3) {
                            moves.add(new Move(x, y, Xright2, Ydown2, PowerOfMove.EatSha, type, false, 3, Xright1, Ydown1));
                        } else if (type1 == 5) {
                            moves.add(new Move(x, y, Xright2, Ydown2, PowerOfMove.EatDamka, type, false, 5, Xright1, Ydown1));
                        }
                    }
                }
            }

            // Backward jumps toward smaller y: allowed for a type 2 piece only when CanEatBack is
            // on, and always for a damka acting as type 2.
            if ( (actAs != type || GameGlobals.Runtime.GameRulesSet.CanEatBack) && !(Xleft2 < 0) && !(Yup2 < 0) && board.Board[Xleft2][Yup2] == 1) { //вверх по екрану
                int type1 = board.Board[Xleft1][Yup1];
                if (type1 == 3) {
                    moves.add(new Move(x, y, Xleft2, Yup2, PowerOfMove.EatSha, type, false, 3, Xleft1, Yup1));
                } else if (type1 == 5) {
                    moves.add(new Move(x, y, Xleft2, Yup2, PowerOfMove.EatDamka, type, false, 5, Xleft1, Yup1));
                }
            }
            // Mirror of the jump above, toward the right.
            if ( (actAs != type || GameGlobals.Runtime.GameRulesSet.CanEatBack) && Xright2 < board.SizeX && Yup2 >= 0) { //вверх по екрану
                if (board.Board[Xright2][Yup2] == 1) {
                    int type1 = board.Board[Xright1][Yup1];
                    if (type1 == 3) {
                        moves.add(new Move(x, y, Xright2, Yup2, PowerOfMove.EatSha, type, false,3, Xright1, Yup1));
                    } else if (type1 == 5) {
                        moves.add(new Move(x, y, Xright2, Yup2, PowerOfMove.EatDamka, type, false, 5, Xright1, Yup1));
                    }
                }
            }

        } else if (actAs == 4) { // дамка
            // Damka of value 4: each of the four diagonals is scanned outward from the piece.
            // Empty squares add quiet moves. The first opposing piece (3 or 5) ends the scan,
            // adding one jump per empty square beyond it until an occupied square or the edge. An
            // own piece ends the scan with nothing added.
            if (fromDirection != 3)
                for (int Xl = 1; Xl < maxlen; Xl++) {
                    if (x - Xl < 0 || y - Xl < 0) break;
                    if (board.Board[x - Xl][y - Xl] == 1) {
                        moves.add(new Move(x, y, x - Xl, y - Xl, PowerOfMove.Move, type, false));
                    } else if (board.Board[x - Xl][y - Xl] == 3) { // наткнулись на серую
                        // Xleft1 - Xl1 equals x - Xl - 1 on the first pass, the square just beyond
                        // the eaten piece. For example, a damka at (5,5) with a 3 at (3,3) can
                        // land on (2,2), (1,1) and (0,0) if all three are empty.
                        for (int Xl1 = Xl; Xl1 < maxlen; Xl1++) {
                            if (Xleft1 - Xl1 < 0 || Yup1 - Xl1 < 0) break;
                            if (board.Board[Xleft1 - Xl1][Yup1 - Xl1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xleft1 - Xl1, Yup1 - Xl1, PowerOfMove.EatSha, type, false, 3, x - Xl, y - Xl));
                            } else break; // за ними занято
                        }
                        // Ends this diagonal, since a damka cannot pass the piece it jumps.
                        break;
                    } else if (board.Board[x - Xl][y - Xl] == 5) { // наткнулись на серую дамку
                        // Leaves the diagonal without moves when the square beyond the opposing
                        // damka is off the board or occupied.
                        if (Xleft1 - Xl < 0 || Yup1 - Xl < 0) break;
                        if (board.Board[Xleft1 - Xl][Yup1 - Xl] != 1) break;
                        int eatenX = x - Xl;
                        int eatenY = y - Xl;
                        // the counter is shared with the outer loop; the scan ends after the landings
                        for (; Xl < maxlen; Xl++) {
                            // Keeps counting with the outer counter, so landings start one square
                            // past the eaten damka.
                            if (Xleft1 - Xl < 0 || Yup1 - Xl < 0) break;
                            if (board.Board[Xleft1 - Xl][Yup1 - Xl] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xleft1 - Xl, Yup1 - Xl, PowerOfMove.EatDamka, type, false, 5, eatenX, eatenY));
                            } else break; // за ними занято
                        }
                        break;
                    } else break;
                }
            if (fromDirection != 4)
                for (int Xr = 1; Xr < maxlen; Xr++) {
                    if (x + Xr >= board.SizeX || y - Xr < 0) break;
                    if (board.Board[x + Xr][y - Xr] == 1) {
                        moves.add(new Move(x, y, x + Xr, y - Xr, PowerOfMove.Move, type, false));
                    } else if (board.Board[x + Xr][y - Xr] == 3) {
                        if (Xright1 + Xr >= board.SizeX || Yup1 - Xr < 0) break;
                        if (board.Board[Xright1 + Xr][Yup1 - Xr] != 1) break; // занято
                        for (int Xr1 = Xr; Xr1 < maxlen; Xr1++) {
                            if (Xright1 + Xr1 >= board.SizeX || Yup1 - Xr1 < 0) break;
                            if (board.Board[Xright1 + Xr1][Yup1 - Xr1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xright1 + Xr1, Yup1 - Xr1, PowerOfMove.EatSha, type, false, 3, x + Xr, y - Xr));
                            } else break; // за ними занято
                        }
                        break;
                    } else if (board.Board[x + Xr][y - Xr] == 5) {
                        if (Xright1 + Xr >= board.SizeX || Yup1 - Xr < 0) break;
                        if (board.Board[Xright1 + Xr][Yup1 - Xr] != 1) break; // занято
                        for (int Xr1 = Xr; Xr1 < maxlen; Xr1++) {
                            if (Xright1 + Xr1 >= board.SizeX || Yup1 - Xr1 < 0) break;
                            if (board.Board[Xright1 + Xr1][Yup1 - Xr1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xright1 + Xr1, Yup1 - Xr1, PowerOfMove.EatDamka, type, false, 5, x + Xr, y - Xr));
                            } else break; // за ними занято
                        }
                        break;
                    } else break;
                }
            if (fromDirection != 1)
                for (int Yd = 1; Yd < maxlen; Yd++) {
                    // Down-right diagonal, skipped when fromDirection is 1.
                    if (x + Yd >= board.SizeX || y + Yd >= board.SizeY) break;
                    if (board.Board[x + Yd][y + Yd] == 1) {
                        moves.add(new Move(x, y, x + Yd, y + Yd, PowerOfMove.Move, type, false));
                    } else if (board.Board[x + Yd][y + Yd] == 3) {
                        for (int Yd1 = Yd; Yd1 < maxlen; Yd1++) {
                            if (Xright1 + Yd1 >= board.SizeX || Ydown1 + Yd1 >= board.SizeY) break;
                            if (board.Board[Xright1 + Yd1][Ydown1 + Yd1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xright1 + Yd1, Ydown1 + Yd1, PowerOfMove.EatSha, type, false, 3, x + Yd, y + Yd));
                            } else break; // за ними занято
                        }
                        break;
                    } else if (board.Board[x + Yd][y + Yd] == 5) {
                        if (Xright1 + Yd >= board.SizeX || Ydown1 + Yd >= board.SizeY) break;
                        if (board.Board[Xright1 + Yd][Ydown1 + Yd] != 1) break; // занято
                        for (int Yd1 = Yd; Yd1 < maxlen; Yd1++) {
                            if (Xright1 + Yd1 >= board.SizeX || Ydown1 + Yd1 >= board.SizeY) break;
                            if (board.Board[Xright1 + Yd1][Ydown1 + Yd1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xright1 + Yd1, Ydown1 + Yd1, PowerOfMove.EatDamka, type, false, 5, x + Yd, y + Yd));
                            } else break; // за ними занято
                        }
                        break;
                    } else break;
                }
            // Down-left diagonal, skipped when fromDirection is 2.
            if (fromDirection != 2)
                for (int Yr = 1; Yr < maxlen; Yr++) {
                    if (x - Yr < 0 || y + Yr >= board.SizeY) break;
                    if (board.Board[x - Yr][y + Yr] == 1) {
                        moves.add(new Move(x, y, x - Yr, y + Yr, PowerOfMove.Move, type, false));
                    } else if (board.Board[x - Yr][y + Yr] == 3) { //3
                        if (Xleft1 - Yr < 0 || Ydown1 + Yr >= board.SizeY) break;
                        if (board.Board[Xleft1 - Yr][Ydown1 + Yr] != 1) break; // занято
                        for (int Yr1 = Yr; Yr1 < maxlen; Yr1++) {
                            if (Xleft1 - Yr1 < 0 || Ydown1 + Yr1 >= board.SizeY) break;
                            if (board.Board[Xleft1 - Yr1][Ydown1 + Yr1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xleft1 - Yr1, Ydown1 + Yr1, PowerOfMove.EatSha, type, false, 3, x - Yr, y + Yr));
                            } else break; // за ними занято
                        }
                        break;
                    } else if (board.Board[x - Yr][y + Yr] == 5) { //5
                        if (Xleft1 - Yr < 0 || Ydown1 + Yr >= board.SizeY) break;
                        if (board.Board[Xleft1 - Yr][Ydown1 + Yr] != 1) break; // занято
                        for (int Yr1 = Yr; Yr1 < maxlen; Yr1++) {
                            if (Xleft1 - Yr1 < 0 || Ydown1 + Yr1 >= board.SizeY) break;
                            if (board.Board[Xleft1 - Yr1][Ydown1 + Yr1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xleft1 - Yr1, Ydown1 + Yr1, PowerOfMove.EatDamka, type, false, 5, x - Yr, y + Yr));
                            } else break; // за ними занято
                        }
                        break;
                    } else break;
                }
        } else if (actAs == 5) { // дамка
            // Damka of value 5 mirrors the value 4 scans, with 2 and 4 as the opposing values and
            // as the recorded eaten type.
            if (fromDirection != 3)
                for (int Xl = 1; Xl < maxlen; Xl++) {
                    if (x - Xl < 0 || y - Xl < 0) break;
                    if (board.Board[x - Xl][y - Xl] == 1) {
                        moves.add(new Move(x, y, x - Xl, y - Xl, PowerOfMove.Move, type, false));
                    } else if (board.Board[x - Xl][y - Xl] == 2) { // наткнулись на простую фишку
                        for (int Xl1 = Xl; Xl1 < maxlen; Xl1++) {
                            if (Xleft1 - Xl1 < 0 || Yup1 - Xl1 < 0) break;
                            if (board.Board[Xleft1 - Xl1][Yup1 - Xl1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xleft1 - Xl1, Yup1 - Xl1, PowerOfMove.EatSha, type, false, 2, x - Xl, y - Xl));
                            } else break; // за ними занято
                        }
                        break;
                    } else if (board.Board[x - Xl][y - Xl] == 4) { // наткнулись на дамку
                        // A 4 is opposing here, and the landing square just beyond it must be
                        // empty before any landing is added.
                        if (Xleft1 - Xl < 0 || Yup1 - Xl < 0) break;
                        if (board.Board[Xleft1 - Xl][Yup1 - Xl] != 1) break;
                        int eatenX = x - Xl;
                        int eatenY = y - Xl;
                        // the counter is shared with the outer loop; the scan ends after the landings
                        for (; Xl < maxlen; Xl++) {
                            if (Xleft1 - Xl < 0 || Yup1 - Xl < 0) break;
                            if (board.Board[Xleft1 - Xl][Yup1 - Xl] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xleft1 - Xl, Yup1 - Xl, PowerOfMove.EatDamka, type, false, 4, eatenX, eatenY));
                            } else break; // за ними занято
                        }
                        break;
                    } else break;
                }
            if (fromDirection != 4)
                for (int Xr = 1; Xr < maxlen; Xr++) {
                    if (x + Xr >= board.SizeX || y - Xr < 0) break;
                    if (board.Board[x + Xr][y - Xr] == 1) {
                        moves.add(new Move(x, y, x + Xr, y - Xr, PowerOfMove.Move, type, false));
                    } else if (board.Board[x + Xr][y - Xr] == 2) {
                        if (Xright1 + Xr >= board.SizeX || Yup1 - Xr < 0) break;
                        if (board.Board[Xright1 + Xr][Yup1 - Xr] != 1) break; // занято
                        for (int Xr1 = Xr; Xr1 < maxlen; Xr1++) {
                            if (Xright1 + Xr1 >= board.SizeX || Yup1 - Xr1 < 0) break;
                            if (board.Board[Xright1 + Xr1][Yup1 - Xr1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xright1 + Xr1, Yup1 - Xr1, PowerOfMove.EatSha, type, false, 2, x + Xr, y - Xr));
                            } else break; // за ними занято
                        }
                        break;
                    } else if (board.Board[x + Xr][y - Xr] == 4) {
                        if (Xright1 + Xr >= board.SizeX || Yup1 - Xr < 0) break;
                        if (board.Board[Xright1 + Xr][Yup1 - Xr] != 1) break; // занято
                        for (int Xr1 = Xr; Xr1 < maxlen; Xr1++) {
                            if (Xright1 + Xr1 >= board.SizeX || Yup1 - Xr1 < 0) break;
                            if (board.Board[Xright1 + Xr1][Yup1 - Xr1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xright1 + Xr1, Yup1 - Xr1, PowerOfMove.EatDamka, type, false, 4, x + Xr, y - Xr));
                            } else break; // за ними занято
                        }
                        break;
                    } else break;
                }
            if (fromDirection != 1)
                for (int Yd = 1; Yd < maxlen; Yd++) {
                    if (x + Yd >= board.SizeX || y + Yd >= board.SizeY) break;
                    if (board.Board[x + Yd][y + Yd] == 1) {
                        moves.add(new Move(x, y, x + Yd, y + Yd, PowerOfMove.Move, type, false));
                    } else if (board.Board[x + Yd][y + Yd] == 2) {
                        for (int Yd1 = Yd; Yd1 < maxlen; Yd1++) {
                            if (Xright1 + Yd1 >= board.SizeX || Ydown1 + Yd1 >= board.SizeY) break;
                            if (board.Board[Xright1 + Yd1][Ydown1 + Yd1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xright1 + Yd1, Ydown1 + Yd1, PowerOfMove.EatSha, type, false, 2, x + Yd, y + Yd));
                            } else break; // за ними занято
                        }
                        break;
                    } else if (board.Board[x + Yd][y + Yd] == 4) {
                        if (Xright1 + Yd >= board.SizeX || Ydown1 + Yd >= board.SizeY) break;
                        if (board.Board[Xright1 + Yd][Ydown1 + Yd] != 1) break; // занято
                        for (int Yd1 = Yd; Yd1 < maxlen; Yd1++) {
                            if (Xright1 + Yd1 >= board.SizeX || Ydown1 + Yd1 >= board.SizeY) break;
                            if (board.Board[Xright1 + Yd1][Ydown1 + Yd1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xright1 + Yd1, Ydown1 + Yd1, PowerOfMove.EatDamka, type, false, 4, x + Yd, y + Yd));
                            } else break; // за ними занято
                        }
                        break;
                    } else break;
                }
            if (fromDirection != 2)
                for (int Yr = 1; Yr < maxlen; Yr++) {
                    if (x - Yr < 0 || y + Yr >= board.SizeY) break;
                    if (board.Board[x - Yr][y + Yr] == 1) {
                        moves.add(new Move(x, y, x - Yr, y + Yr, PowerOfMove.Move, type, false));
                    } else if (board.Board[x - Yr][y + Yr] == 2) {
                        if (Xleft1 - Yr < 0 || Ydown1 + Yr >= board.SizeY) break;
                        if (board.Board[Xleft1 - Yr][Ydown1 + Yr] != 1) break; // занято
                        for (int Yr1 = Yr; Yr1 < maxlen; Yr1++) {
                            if (Xleft1 - Yr1 < 0 || Ydown1 + Yr1 >= board.SizeY) break;
                            if (board.Board[Xleft1 - Yr1][Ydown1 + Yr1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xleft1 - Yr1, Ydown1 + Yr1, PowerOfMove.EatSha, type, false, 2, x - Yr, y + Yr));
                            } else break; // за ними занято
                        }
                        break;
                    } else if (board.Board[x - Yr][y + Yr] == 4) {
                        if (Xleft1 - Yr < 0 || Ydown1 + Yr >= board.SizeY) break;
                        if (board.Board[Xleft1 - Yr][Ydown1 + Yr] != 1) break; // занято
                        for (int Yr1 = Yr; Yr1 < maxlen; Yr1++) {
                            if (Xleft1 - Yr1 < 0 || Ydown1 + Yr1 >= board.SizeY) break;
                            if (board.Board[Xleft1 - Yr1][Ydown1 + Yr1] == 1) { // если пусто - можно бить
                                moves.add(new Move(x, y, Xleft1 - Yr1, Ydown1 + Yr1, PowerOfMove.EatDamka, type, false, 4, x - Yr, y + Yr));
                            } else break; // за ними занято
                        }
                        break;
                    } else break;
                }
        } else if (actAs == 3) { //simple // бьем вверх экрана
            // Type 3 mirrors type 2 toward row 0. For example, a piece at (4,2) may step to (3,1)
            // or (5,1), and a jump from (4,2) over (3,1) to (2,0) transforms.
            if (actAs == type) {
                if (Xleft1 >= 0 && Yup1 >= 0)
                    if (board.Board[Xleft1][Yup1] == 1) { //рядом свободно
                        moves.add(new Move(x, y, Xleft1, Yup1, Yup1 == 0 ? PowerOfMove.BecomeDamka : PowerOfMove.Move, type, Yup1 == 0));
                    }
                if (Xright1 < board.SizeX && Yup1 >= 0)
                    if (board.Board[Xright1][Yup1] == 1) { //рядом свободно
                        moves.add(new Move(x, y, Xright1, Yup1, Yup1 == 0 ? PowerOfMove.BecomeDamka : PowerOfMove.Move, type, Yup1 == 0));
                    }
                // Opposing values here are 2 and 4; a jump onto row 0 adds BecomeDamka to the
                // capture power.
                if (Xleft2 >= 0 && Yup2 >= 0) {
                    if (board.Board[Xleft2][Yup2] == 1) { //свободно куда бить
                        if (board.Board[Xleft1][Yup1] == 2) {
                            moves.add(new Move(x, y, Xleft2, Yup2, PowerOfMove.EatSha + ( Yup2 == 0 ? PowerOfMove.BecomeDamka : PowerOfMove.Default), type, Yup2 == 0, 2, Xleft1, Yup1));
                        } else if (board.Board[Xleft1][Yup1] == 4) {
                            moves.add(new Move(x, y, Xleft2, Yup2, PowerOfMove.EatDamka+ ( Yup2 == 0 ? PowerOfMove.BecomeDamka : PowerOfMove.Default), type, Yup2 == 0, 4, Xleft1, Yup1));
                        }
                    }
                }
                if (Xright2 < board.SizeX && Yup2 >= 0) {
                    if (board.Board[Xright2][Yup2] == 1) { //свободно куда бить
                        if (board.Board[Xright1][Yup1] == 2) {
                            moves.add(new Move(x, y, Xright2, Yup2,PowerOfMove.EatSha + ( Yup2 == 0 ? PowerOfMove.BecomeDamka : PowerOfMove.Default), type, Yup2 == 0, 2, Xright1, Yup1));
                        } else if (board.Board[Xright1][Yup1] == 4) {
                            moves.add(new Move(x, y, Xright2, Yup2,PowerOfMove.EatDamka + ( Yup2 == 0 ? PowerOfMove.BecomeDamka : PowerOfMove.Default), type, Yup2 == 0, 4, Xright1, Yup1));
                        }
                    }
                }
            }
            // Short-range damka acting as type 3: one step in all four diagonal directions, with
            // no transform flag.
            if (actAs != type) { // дамка без дальних ходов - на одну клетку во все стороны
                if (Xleft1 >= 0 && Yup1 >= 0 && board.Board[Xleft1][Yup1] == 1) {
                    moves.add(new Move(x, y, Xleft1, Yup1, PowerOfMove.Move, type, false));
                }
                if (Xright1 < board.SizeX && Yup1 >= 0 && board.Board[Xright1][Yup1] == 1) {
                    moves.add(new Move(x, y, Xright1, Yup1, PowerOfMove.Move, type, false));
                }
                if (Xleft1 >= 0 && Ydown1 < board.SizeY && board.Board[Xleft1][Ydown1] == 1) {
                    moves.add(new Move(x, y, Xleft1, Ydown1, PowerOfMove.Move, type, false));
                }
                if (Xright1 < board.SizeX && Ydown1 < board.SizeY && board.Board[Xright1][Ydown1] == 1) {
                    moves.add(new Move(x, y, Xright1, Ydown1, PowerOfMove.Move, type, false));
                }
                // Forward jumps toward row 0; backward jumps for this damka follow in the shared
                // branch below.
                if (Xleft2 >= 0 && Yup2 >= 0) {
                    if (board.Board[Xleft2][Yup2] == 1) { //свободно куда бить
                        int type1 = board.Board[Xleft1][Yup1];
                        if (type1 == 2) {
                            moves.add(new Move(x, y, Xleft2, Yup2, PowerOfMove.EatSha, type, false, 2, Xleft1, Yup1));
                        } else if (type1 == 4) {
                            moves.add(new Move(x, y, Xleft2, Yup2, PowerOfMove.EatDamka, type, false, 4, Xleft1, Yup1));
                        }
                    }
                }
                if (Xright2 < board.SizeX && Yup2 >= 0) {
                    if (board.Board[Xright2][Yup2] == 1) { //свободно куда бить
                        int type1 = board.Board[Xright1][Yup1];
                        if (type1 == 2) {
                            moves.add(new Move(x, y, Xright2, Yup2, PowerOfMove.EatSha, type, false, 2, Xright1, Yup1));
                        } else if (type1 == 4) {
                            moves.add(new Move(x, y, Xright2, Yup2, PowerOfMove.EatDamka, type, false, 4, Xright1, Yup1));
                        }
                    }
                }
            }
            // Backward jumps toward larger y for type 3, allowed under CanEatBack or for a damka
            // acting as type 3.
            if ((actAs != type || GameGlobals.Runtime.GameRulesSet.CanEatBack) && Xleft2 >= 0 && Ydown2 < board.SizeY) { //вниз по екрану
                if (board.Board[Xleft2][Ydown2] == 1) {
                    int type1 = board.Board[Xleft1][Ydown1];
                    if (type1 == 2) {
                        moves.add(new Move(x, y, Xleft2, Ydown2, PowerOfMove.EatSha, type, false, 2, Xleft1, Ydown1));
                    } else if (type1 == 4) {
                        moves.add(new Move(x, y, Xleft2, Ydown2, PowerOfMove.EatDamka, type, false, 4, Xleft1, Ydown1));
                    }
                }
            }
            if ((actAs != type || GameGlobals.Runtime.GameRulesSet.CanEatBack) && Xright2 < board.SizeX && Ydown2 < board.SizeY) { //вниз по екрану
                if (board.Board[Xright2][Ydown2] == 1) {
                    int type1 = board.Board[Xright1][Ydown1];
                    if (type1 == 2) {
                        moves.add(new Move(x, y, Xright2, Ydown2, PowerOfMove.EatSha, type, false, 2, Xright1, Ydown1));
                    } else if (type1 == 4) {
                        moves.add(new Move(x, y, Xright2, Ydown2, PowerOfMove.EatDamka, type, false, 4, Xright1, Ydown1));
                    }
                }
            }


        }
        // May be empty; callers such as GetAllBoardMovesContinue then treat the piece as having no
        // further move.
        return moves;
    }
}
