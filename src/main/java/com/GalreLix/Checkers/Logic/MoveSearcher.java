/*
 * Builds the legal move list for one side of a checkers board and picks a move for the computer.
 * generateMoves collects single steps from movesFrom for each piece that findPieces finds. Under
 * the MustEat rules it then grows capture chains through extendJumps and attachContinuations, and
 * prunes them with filterCaptureChains and keepLongestMoves. chooseMove may hand the list to
 * EngineNative; otherwise searchScores plays each move on board copies, lowers its Power by the
 * opponent's best reply down to a set depth, and pickBestMove takes the top score with a random
 * tie break. Rule flags are read from AppState.boardRenderer.rules and AppState.settings on every
 * call, and getGameResult, findMatchingMove and canContinueCapture reuse the same generator to
 * judge a given move.
 */
package com.GalreLix.Checkers.Logic;

import android.graphics.Point;

import com.GalreLix.Checkers.Logic.Enums.Direction;
import app.game.GameTypes;
import app.game.PieceConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Generates moves for one side (Black true: pieces 2 and 4), extends capture chains into
 * branches, and scores them with a fixed-depth search.
 */
public class MoveSearcher {
  /**
   * Assigns the static random field, which all instances share, so each new MoveSearcher replaces
   * the generator that pickBestMove draws from.
   */
  public MoveSearcher() {
    random = new Random();
  }

  // ------------------- EXTEND JUMPS ---------------------
  private void extendJumps(Board Brd, List<Move> ML, boolean Modal) {

    // продолжения добавляются в конец списка и здесь не обходятся
    int size = ML.size();

    // The bound is taken before the loop because attachContinuations appends branch copies that
    // already carry their Continue; walking them would extend the same chain a second time. For
    // example, one move with three follow-ups grows ML by two, yet the loop still stops at the old
    // size.
    for (int y = 0; y < size; y++) {
      Move M = ML.get(y);

      // With Modal true, as generateMoves passes when capturing is optional, only IsModal moves
      // are extended. The recursive call below passes false because its list has already been
      // through filterModalMoves.
      if (Modal && !M.IsModal)
        continue;

      // With KingIfStop set, the transform flag is cleared on each move this loop reaches, before
      // the follow-up search below runs.
      if (AppState.boardRenderer.rules.KingIfStop && M.IsTransform)
        M.IsTransform = false;

      // Each move is played on its own copy, so every sibling in the loop starts from the
      // unchanged Brd.
      Board b = new Board(Brd);
      b.applyMoveKeepingCaptured(M);

      // Проверяем следующие прыжки
      List<Move> cont = movesFrom(b, M.ToX, M.ToY, M.Dir);
      // Passing M.Dir as PrevDir lets movesFrom skip one king ray for the next jump. Only IsModal
      // follow-ups count as a continuation.
      cont = filterModalMoves(cont);

      if (cont.size() == 0)
        continue; // продолжения нет

      // рекурсивно продлеваем цепочку
      extendJumps(b, cont, false);

      // Pruning comes after the recursion so that each follow-up already has its own Continue set,
      // which is the field filterCaptureChains tests.
      if (AppState.boardRenderer.rules.MustEat)
        cont = filterCaptureChains(cont);

      // With k follow-ups, M keeps the first one and k-1 copies of M, each with a different
      // follow-up, are appended to ML.
      attachContinuations(ML, y, cont);
    }
  }

  // ------------------- SEARCH SCORES ---------------------
  private void searchScores(Board Brd, Boolean Turn, List<Move> ML, int level) {

    // Each call lowers level by one and generates one more layer of replies. The layer made at
    // level 1 keeps only its base powers, because the call below it returns here at once.
    if (level == 0) // последний уровень вычисления
      return;

    for (Move Root : ML) {

      // The root is played on a copy together with its whole Continue chain, so replies see the
      // position after the full capture sequence.
      Board b = new Board(Brd);
      b.applyMoveChain(Root);

      // ON holds the replies of the side whose Turn it is, built with the same MustEat pruning as
      // the top-level list.
      List<Move> ON = generateMoves(b, Turn);

      // Replies are scored before one is picked, so the choice below uses their already reduced
      // Power.
      searchScores(b, !Turn, ON, level - 1);

      // T is the opponent's best reply, with ties broken at random. When ON is empty, T is the
      // sentinel move that pickBestMove builds.
      Move T = pickBestMove(ON);

      boolean boost = false;

      // Giveaway games never take the boost.
      if (!GameTypes.isGiveaway()) {
        // Java's % keeps the sign, so only levels whose distance from MaxDeepLevel is even
        // qualify. For example, MaxDeepLevel 4 boosts at levels 4 and 2. chooseMove's call with
        // level 4 under MaxDeepLevel 1 gives -3 % 2 = -1 there, so levels 3 and 1 boost instead.
        if ((AppState.settings.MaxDeepLevel - level) % 2 == 0) {
          // Only a best reply whose OrigPower equals captureMan qualifies. Its AdvPower gains 2
          // before getTotalPower is read on the next step.
          if (T.OrigPower == PieceConstants.captureMan)
            boost = true;
        }

        if (boost)
          T.AdvPower += 2;
      }

      // The root keeps its own Power minus the reply's total, a negamax step. For example, a root
      // of 3 facing a reply worth 7 becomes -4.
      Root.Power = (int) (Root.Power - T.getTotalPower());
    }
  }

  // ------------------- FIND PIECES ---------------------
  private List findPieces(Board B, Boolean Black) {
    // Black true collects cells 2 and 4, false collects 3 and 5, as Points of x, y.
    List L = new ArrayList();

    // Rows are scanned in the outer loop and columns in the inner one, so points come out row by
    // row. Board is indexed [x][y].
    for (int y = 0; y < B.SizeY; y++)
      for (int x = 0; x < B.SizeX; x++) {
        if (Black) {
          if (B.Board[x][y] == 2 || B.Board[x][y] == 4)
            L.add(new Point(x, y));
        } else {
          if (B.Board[x][y] == 3 || B.Board[x][y] == 5)
            L.add(new Point(x, y));
        }
      }

    return L;
  }

  // ------------------- PICK BEST MOVE ---------------------
  static Random random;

  /**
   * Returns the move whose total power is best for the game type, drawing at random among all
   * moves tied with it. The list itself is not changed.
   */
  private Move pickBestMove(List<Move> ML) {

    boolean Giveaway = GameTypes.isGiveaway();
    int Inf = Giveaway ? 10000 : -10000;
    // NullMove comes out as -10000 in both modes: with Giveaway Inf is 10000 and NullMove is
    // -Inf, otherwise Inf is -10000 and NullMove is Inf. searchScores subtracts this empty-list
    // move's total power from the root.
    int NullMove = Giveaway ? -Inf : Inf;

    // An empty list yields a fresh move at 0,0 with NullMove as its power and false as its
    // transform flag, instead of null.
    if (ML.size() == 0) {
      return new Move(0, 0, 0, 0, NullMove, 1, false);
    }

    Move BestMove = ML.get(0);
    List<Move> Equal = new ArrayList<>();

    // Сначала найти лучший ход по стандартной логике
    for (Move M : ML) {
      // Giveaway picks the lowest total power, other types the highest. Strict comparison keeps
      // the earliest move until the tie pass.
      if ((!Giveaway) && (M.getTotalPower() > BestMove.getTotalPower())) {
        BestMove = M;
      } else if ((Giveaway) && (M.getTotalPower() < BestMove.getTotalPower())) {
        BestMove = M;
      }
    }

    // Теперь собрать все ходы с такой же силой
    for (Move M : ML) {
      // This second pass gathers every move whose total equals the winner's, the winner included.
      // For example, totals 5, 9, 9 in a normal game put two moves in Equal, each returned half
      // the time.
      if (M.getTotalPower() == BestMove.getTotalPower()) {
        Equal.add(M);
      }
    }

    if (Equal.size() == 0) {
      return BestMove;
    } else {
      // nextInt(n) returns a value from 0 to n-1, so any tied move can come back. Because the
      // generator is shared, repeated calls on the same list may differ.
      int idx = random.nextInt(Equal.size());
      return Equal.get(idx);
    }
  }

  // ------------------- ATTACH CONTINUATIONS ---------------------
  private void attachContinuations(List<Move> ML, int index, List<Move> cont) {

    // The move already stored at index is changed in place, so references held elsewhere, such as
    // in ML of generateMoves, see the first branch.
    Move base = ML.get(index);
    base.Continue = cont.get(0);

    for (int i = 1; i < cont.size(); i++) {
      // Each extra branch is a copy of base made with the copy constructor. It differs only in the
      // Continue set on the next line and is added at the end of ML.
      Move n = new Move(base);      // копия
      n.Continue = cont.get(i);     // другая ветка
      ML.add(n);
    }
  }

  // ------------------- KEEP LONGEST MOVES ---------------------
  private List<Move> keepLongestMoves(List<Move> ML) {
    List<Move> res = new ArrayList<>();

    // MaxLen starts at 1, so it only rises when some chain is longer than that. For example,
    // lengths 1, 3, 3, 2 keep the two moves of length 3.
    int MaxLen = 1;

    for (Move M : ML) {
      // The chain length is written back into each move's Length field, and the second loop reads
      // that stored value.
      M.Length = M.getChainLength();

      if (M.Length > MaxLen)
        MaxLen = M.Length;
    }

    for (Move M : ML) {
      if (M.Length == MaxLen)
        res.add(M);
    }

    return res;
  }

  // ------------------- FILTER CAPTURE CHAINS ---------------------
  private List<Move> filterCaptureChains(List<Move> ML) {

    List<Move> ContMoves = new ArrayList<Move>();

    for (Move M : ML) {

      if (M.Continue == null)
        continue;

      // Проверяем только дамки
      if (M.Who == 4 || M.Who == 5) {
        ContMoves.add(M);
      }
    }

    // With no such moves, the same list object comes back rather than a copy.
    if (ContMoves.size() == 0)
      return ML; // Нет продолженных ходов дамок, возвращаем все ходы

    // Создаем результирующий список
    List<Move> res = new ArrayList<Move>(ML);

    // Удаляем непродолженные ходы с той же клетки и в том же направлении, что и продолженные
    for (Move M : ContMoves) {

      // A king capture can list several landing squares along one ray. When a landing on a ray
      // leads on, the landings from the same square in the same Dir that do not continue are
      // dropped. For example, two landings past a captured piece, only one of them leading to
      // another jump, leave just that one.
      for (int i = 0; i < res.size(); i++) {
        Move MM = res.get(i);

        if (MM.FromX == M.FromX && MM.FromY == M.FromY) {
          if (MM.Continue == null) {
            if (M.Dir == MM.Dir) {
              res.remove(i);
              // Stepping i back after a removal keeps the element that slid into slot i from being
              // skipped.
              i--;
            }
          }
        }
      }
    }

    return res;
  }

  // ================= GENERATE MOVES =================
  public List generateMoves(Board B, Boolean Black) {

    List Pieces = findPieces(B, Black);

    List ML = new ArrayList();
    List MLR;

    for (int y = 0; y < Pieces.size(); y++) {
      Point P = (Point) Pieces.get(y);
      // PrevDir 0 matches none of the ray tests in movesFrom, so every direction is tried for each
      // piece.
      ML.addAll(movesFrom(B, P.x, P.y, 0));
    }

    // MLR is the IsModal subset taken before any chains are attached. Both lists hold the same
    // Move objects, so extending one changes entries in the other.
    MLR = filterModalMoves(ML);

    // --- Бить не обязательно ---
    if (!AppState.boardRenderer.rules.MustEat) {
      // When capturing is optional, the full list is returned and only its IsModal moves get
      // chains.
      extendJumps(B, ML, true);
      return ML;
    }

    // --- Бить обязательно, но взятий нет ---
    if (MLR.size() == 0)
      return ML;

    // Order matters here: chains must be attached before filterCaptureChains and keepLongestMoves
    // run, since both read Continue or the chain length.
    extendJumps(B, MLR, false);
    MLR = filterCaptureChains(MLR);

    // The longest-chain rule is skipped while disableEatMax is set.
    if (AppState.boardRenderer.rules.MustEatMax && AppState.boardRenderer.disableEatMax == false)
      MLR = keepLongestMoves(MLR);

    return MLR;
  }


  // --------------- MOVES FROM SINGLE COORDINATE ----------------
  public List movesFrom(Board B, int x, int y, int PrevDir) {
    List ML = new ArrayList();

    // 1 is a square a piece may land on. 2 and 4 are collected for one side, 3 and 5 for the other.
    int Who = B.Board[x][y];
    // Len bounds the king rays. On an 8 by 8 board a ray goes at most 7 squares, and the edge
    // tests end it sooner near a border.
    int Len = Math.min(B.SizeX, B.SizeY);

    int WhoExt = Who;

    // Without LongDamkaMoves, kings use the men cases. WhoExt != Who then marks a short-moving
    // king, while Who, the real cell value, is still stored in each Move.
    if (!AppState.boardRenderer.rules.LongDamkaMoves) {
      if (WhoExt == 4) WhoExt = 2;
      if (WhoExt == 5) WhoExt = 3;
    }

    // The capture code checks the two-square offset against the board first. That check also keeps
    // the one-square middle read inside the board, because xm2 >= 0 implies xm1 >= 0, and likewise
    // on the other side.
    int xp1 = x + 1;
    int yp1 = y + 1;
    int xp2 = x + 2;
    int yp2 = y + 2;
    int xm1 = x - 1;
    int ym1 = y - 1;
    int xm2 = x - 2;
    int ym2 = y - 2;

    // Cell values other than 2 to 5 match no case and yield an empty list.
    switch (WhoExt) {
      // ---------------- ШАШКА 2 (ходит к последней строке) ----------------
      case 2: {
        // Last is the highest row index, for example 7 on an 8-row board.
        int Last = B.SizeY - 1;

        // Men step one square forward only. Reaching the last row gives crowning power and sets
        // the transform flag.
        if (WhoExt == Who) {
          if (xm1 >= 0 && yp1 < B.SizeY && B.Board[xm1][yp1] == 1)
            ML.add(new Move(x, y, xm1, yp1, yp1 == Last ? PieceConstants.crowning : PieceConstants.plainMove, Who, yp1 == Last));

          if (xp1 < B.SizeX && yp1 < B.SizeY && B.Board[xp1][yp1] == 1)
            ML.add(new Move(x, y, xp1, yp1, yp1 == Last ? PieceConstants.crowning : PieceConstants.plainMove, Who, yp1 == Last));

          // A jump needs an empty landing two squares away with 3 or 5 on the square between. Any
          // other middle value adds nothing.
          if (xm2 >= 0 && yp2 < B.SizeY) {
            if (B.Board[xm2][yp2] == 1) {
              int Col = B.Board[xm1][yp1];

              // Capturing 3 adds captureMan and capturing 5 adds captureKing. The second addend
              // depends on whether the landing square is the last row.
              if (Col == 3)
                ML.add(new Move(x, y, xm2, yp2, PieceConstants.captureMan + (yp2 == Last ? PieceConstants.crowning : PieceConstants.none), Who, yp2 == Last, Col, xm1, yp1));
              else if (Col == 5)
                ML.add(new Move(x, y, xm2, yp2, PieceConstants.captureKing + (yp2 == Last ? PieceConstants.crowning : PieceConstants.none), Who, yp2 == Last, Col, xm1, yp1));
            }
          }

          if (xp2 < B.SizeX && yp2 < B.SizeY) {
            if (B.Board[xp2][yp2] == 1) {
              int Col = B.Board[xp1][yp1];

              if (Col == 3)
                ML.add(new Move(x, y, xp2, yp2, PieceConstants.captureMan + (yp2 == Last ? PieceConstants.crowning : PieceConstants.none), Who, yp2 == Last, Col, xp1, yp1));
              else if (Col == 5)
                ML.add(new Move(x, y, xp2, yp2, PieceConstants.captureKing + (yp2 == Last ? PieceConstants.crowning : PieceConstants.none), Who, yp2 == Last, Col, xp1, yp1));
            }
          }
        }

        // дамка с короткими ходами
        if (WhoExt != Who) {
          // Short kings step one square along all four diagonals, with plain power and a false
          // transform flag.
          if (xm1 >= 0 && ym1 >= 0 && B.Board[xm1][ym1] == 1)
            ML.add(new Move(x, y, xm1, ym1, PieceConstants.plainMove, Who, false));

          if (xp1 < B.SizeX && ym1 >= 0 && B.Board[xp1][ym1] == 1)
            ML.add(new Move(x, y, xp1, ym1, PieceConstants.plainMove, Who, false));

          if (xm1 >= 0 && yp1 < B.SizeY && B.Board[xm1][yp1] == 1)
            ML.add(new Move(x, y, xm1, yp1, PieceConstants.plainMove, Who, false));

          if (xp1 < B.SizeX && yp1 < B.SizeY && B.Board[xp1][yp1] == 1)
            ML.add(new Move(x, y, xp1, yp1, PieceConstants.plainMove, Who, false));

          // This block adds the king's jumps toward larger y, and the backward block below adds
          // those toward smaller y, so all four diagonals are covered.
          if (xm2 >= 0 && yp2 < B.SizeY) {
            if (B.Board[xm2][yp2] == 1) {
              int Col = B.Board[xm1][yp1];

              if (Col == 3)
                ML.add(new Move(x, y, xm2, yp2, PieceConstants.captureMan, Who, false, Col, xm1, yp1));
              else if (Col == 5)
                ML.add(new Move(x, y, xm2, yp2, PieceConstants.captureKing, Who, false, Col, xm1, yp1));
            }
          }

          if (xp2 < B.SizeX && yp2 < B.SizeY) {
            if (B.Board[xp2][yp2] == 1) {
              int Col = B.Board[xp1][yp1];

              if (Col == 3)
                ML.add(new Move(x, y, xp2, yp2, PieceConstants.captureMan, Who, false, Col, xp1, yp1));
              else if (Col == 5)
                ML.add(new Move(x, y, xp2, yp2, PieceConstants.captureKing, Who, false, Col, xp1, yp1));
            }
          }
        }

        // взятие назад
        if ((WhoExt != Who || AppState.boardRenderer.rules.CanEatBack) && xm2 >= 0 && ym2 >= 0) {
          // Backward jumps are open to short kings and, under CanEatBack, to men. A backward
          // landing lies below Last, so no crowning is added.
          if (B.Board[xm2][ym2] == 1) {
            int Col = B.Board[xm1][ym1];

            if (Col == 3)
              ML.add(new Move(x, y, xm2, ym2, PieceConstants.captureMan, Who, false, Col, xm1, ym1));
            else if (Col == 5)
              ML.add(new Move(x, y, xm2, ym2, PieceConstants.captureKing, Who, false, Col, xm1, ym1));
          }
        }

        if ((WhoExt != Who || AppState.boardRenderer.rules.CanEatBack) && xp2 < B.SizeX && ym2 >= 0) {
          if (B.Board[xp2][ym2] == 1) {
            int Col = B.Board[xp1][ym1];

            if (Col == 3)
              ML.add(new Move(x, y, xp2, ym2, PieceConstants.captureMan, Who, false, Col, xp1, ym1));
            else if (Col == 5)
              ML.add(new Move(x, y, xp2, ym2, PieceConstants.captureKing, Who, false, Col, xp1, ym1));
          }
        }

        break;
      }

      // ---------------- ШАШКА 3 (ходит к нулевой строке) ----------------
      case 3:
        // This case mirrors case 2 with y reversed: men move toward row 0, crown on row 0, and
        // capture 2 or 4.
        if (WhoExt == Who) {
          if (xm1 >= 0 && ym1 >= 0 && B.Board[xm1][ym1] == 1)
            ML.add(new Move(x, y, xm1, ym1, ym1 == 0 ? PieceConstants.crowning : PieceConstants.plainMove, Who, ym1 == 0));

          if (xp1 < B.SizeX && ym1 >= 0 && B.Board[xp1][ym1] == 1)
            ML.add(new Move(x, y, xp1, ym1, ym1 == 0 ? PieceConstants.crowning : PieceConstants.plainMove, Who, ym1 == 0));

          if (xm2 >= 0 && ym2 >= 0) {
            if (B.Board[xm2][ym2] == 1) {
              int Col = B.Board[xm1][ym1];

              if (Col == 2)
                ML.add(new Move(x, y, xm2, ym2, PieceConstants.captureMan + (ym2 == 0 ? PieceConstants.crowning : PieceConstants.none), Who, ym2 == 0, Col, xm1, ym1));
              else if (Col == 4)
                ML.add(new Move(x, y, xm2, ym2, PieceConstants.captureKing + (ym2 == 0 ? PieceConstants.crowning : PieceConstants.none), Who, ym2 == 0, Col, xm1, ym1));
            }
          }

          if (xp2 < B.SizeX && ym2 >= 0) {
            if (B.Board[xp2][ym2] == 1) {
              int Col = B.Board[xp1][ym1];

              if (Col == 2)
                ML.add(new Move(x, y, xp2, ym2, PieceConstants.captureMan + (ym2 == 0 ? PieceConstants.crowning : PieceConstants.none), Who, ym2 == 0, Col, xp1, ym1));
              else if (Col == 4)
                ML.add(new Move(x, y, xp2, ym2, PieceConstants.captureKing + (ym2 == 0 ? PieceConstants.crowning : PieceConstants.none), Who, ym2 == 0, Col, xp1, ym1));
            }
          }
        }

        // дамка с короткими ходами
        if (WhoExt != Who) {
          if (xm1 >= 0 && ym1 >= 0 && B.Board[xm1][ym1] == 1)
            ML.add(new Move(x, y, xm1, ym1, PieceConstants.plainMove, Who, false));

          if (xp1 < B.SizeX && ym1 >= 0 && B.Board[xp1][ym1] == 1)
            ML.add(new Move(x, y, xp1, ym1, PieceConstants.plainMove, Who, false));

          if (xm1 >= 0 && yp1 < B.SizeY && B.Board[xm1][yp1] == 1)
            ML.add(new Move(x, y, xm1, yp1, PieceConstants.plainMove, Who, false));

          if (xp1 < B.SizeX && yp1 < B.SizeY && B.Board[xp1][yp1] == 1)
            ML.add(new Move(x, y, xp1, yp1, PieceConstants.plainMove, Who, false));

          if (xm2 >= 0 && ym2 >= 0) {
            if (B.Board[xm2][ym2] == 1) {
              int Col = B.Board[xm1][ym1];

              if (Col == 2)
                ML.add(new Move(x, y, xm2, ym2, PieceConstants.captureMan, Who, false, Col, xm1, ym1));
              else if (Col == 4)
                ML.add(new Move(x, y, xm2, ym2, PieceConstants.captureKing, Who, false, Col, xm1, ym1));
            }
          }

          if (xp2 < B.SizeX && ym2 >= 0) {
            if (B.Board[xp2][ym2] == 1) {
              int Col = B.Board[xp1][ym1];

              if (Col == 2)
                ML.add(new Move(x, y, xp2, ym2, PieceConstants.captureMan, Who, false, Col, xp1, ym1));
              else if (Col == 4)
                ML.add(new Move(x, y, xp2, ym2, PieceConstants.captureKing, Who, false, Col, xp1, ym1));
            }
          }
        }

        // взятие назад
        if ((WhoExt != Who || AppState.boardRenderer.rules.CanEatBack) && xm2 >= 0 && yp2 < B.SizeY) {
          // For piece 3, backward means toward larger y, under the same CanEatBack rule as piece
          // 2.
          if (B.Board[xm2][yp2] == 1) {
            int Col = B.Board[xm1][yp1];

            if (Col == 2)
              ML.add(new Move(x, y, xm2, yp2, PieceConstants.captureMan, Who, false, Col, xm1, yp1));
            else if (Col == 4)
              ML.add(new Move(x, y, xm2, yp2, PieceConstants.captureKing, Who, false, Col, xm1, yp1));
          }
        }

        if ((WhoExt != Who || AppState.boardRenderer.rules.CanEatBack) && xp2 < B.SizeX && yp2 < B.SizeY) {
          if (B.Board[xp2][yp2] == 1) {
            int Col = B.Board[xp1][yp1];

            if (Col == 2)
              ML.add(new Move(x, y, xp2, yp2, PieceConstants.captureMan, Who, false, Col, xp1, yp1));
            else if (Col == 4)
              ML.add(new Move(x, y, xp2, yp2, PieceConstants.captureKing, Who, false, Col, xp1, yp1));
          }
        }
        break;

      // A long king walks each ray outward, adding a plain move for each empty square until the
      // first non-empty one. If that square holds 3 or 5, every empty square behind it up to the
      // next occupied one or the edge becomes a capture landing, and the ray stops. For example, a
      // king at 3,3 with 2,2 empty, 3 at 1,1 and 0,0 empty gets a plain move to 2,2 and a capture
      // landing at 0,0.
      case 4:
        // Вверх влево
        if (PrevDir != 3) {
          // Each ray is skipped when PrevDir equals the number in its test. extendJumps and
          // canContinueCapture pass the previous move's Dir there.
          for (int i = 1; i < Len; i++) {
            int nx = x - i, ny = y - i;
            if (nx < 0 || ny < 0) break;
            int c = B.Board[nx][ny];
            if (c == 1) {
              ML.add(new Move(x, y, nx, ny, PieceConstants.plainMove, Who, false));
            } else if (c == 3) {
              for (int j = i; j < Len; j++) {
                int bx = x - j - 1, by = y - j - 1;
                if (bx < 0 || by < 0) break;
                if (B.Board[bx][by] == 1)
                  ML.add(new Move(x, y, bx, by, PieceConstants.captureMan, Who, false, c, nx, ny));
                else break;
              }
              break;
            } else if (c == 5) {
              // This pre-check tests the square x-1-i, y-1-i, the same one the first pass of the
              // loop below tests, so it only decides early whether any landing exists.
              if (xm1 - i >= 0 && ym1 - i >= 0 && B.Board[xm1 - i][ym1 - i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x - j - 1, by = y - j - 1;
                  if (bx < 0 || by < 0) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureKing, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else break;
          }
        }

        // Вверх вправо
        if (PrevDir != 4) {
          for (int i = 1; i < Len; i++) {
            int nx = x + i, ny = y - i;
            if (nx >= B.SizeX || ny < 0) break;
            int c = B.Board[nx][ny];
            if (c == 1) {
              ML.add(new Move(x, y, nx, ny, PieceConstants.plainMove, Who, false));
            } else if (c == 3) {
              if (xp1 + i < B.SizeX && ym1 - i >= 0 && B.Board[xp1 + i][ym1 - i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x + j + 1, by = y - j - 1;
                  if (bx >= B.SizeX || by < 0) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureMan, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else if (c == 5) {
              if (xp1 + i < B.SizeX && ym1 - i >= 0 && B.Board[xp1 + i][ym1 - i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x + j + 1, by = y - j - 1;
                  if (bx >= B.SizeX || by < 0) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureKing, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else break;
          }
        }

        // Вниз вправо
        if (PrevDir != 1) {
          for (int i = 1; i < Len; i++) {
            int nx = x + i, ny = y + i;
            if (nx >= B.SizeX || ny >= B.SizeY) break;
            int c = B.Board[nx][ny];
            if (c == 1) {
              ML.add(new Move(x, y, nx, ny, PieceConstants.plainMove, Who, false));
            } else if (c == 3) {
              if (xp1 + i < B.SizeX && yp1 + i < B.SizeY && B.Board[xp1 + i][yp1 + i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x + j + 1, by = y + j + 1;
                  if (bx >= B.SizeX || by >= B.SizeY) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureMan, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else if (c == 5) {
              if (xp1 + i < B.SizeX && yp1 + i < B.SizeY && B.Board[xp1 + i][yp1 + i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x + j + 1, by = y + j + 1;
                  if (bx >= B.SizeX || by >= B.SizeY) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureKing, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else break;
          }
        }

        // Вниз влево
        if (PrevDir != 2) {
          for (int i = 1; i < Len; i++) {
            int nx = x - i, ny = y + i;
            if (nx < 0 || ny >= B.SizeY) break;
            int c = B.Board[nx][ny];
            if (c == 1) {
              ML.add(new Move(x, y, nx, ny, PieceConstants.plainMove, Who, false));
            } else if (c == 3) {
              if (xm1 - i >= 0 && yp1 + i < B.SizeY && B.Board[xm1 - i][yp1 + i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x - j - 1, by = y + j + 1;
                  if (bx < 0 || by >= B.SizeY) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureMan, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else if (c == 5) {
              if (xm1 - i >= 0 && yp1 + i < B.SizeY && B.Board[xm1 - i][yp1 + i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x - j - 1, by = y + j + 1;
                  if (bx < 0 || by >= B.SizeY) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureKing, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else break;
          }
        }

        break;

      // This case runs the same four rays as case 4, with the opponent values swapped to 2 and 4.
      case 5:
        // Вверх влево
        if (PrevDir != 3) {
          for (int i = 1; i < Len; i++) {
            int nx = x - i, ny = y - i;
            if (nx < 0 || ny < 0) break;
            int c = B.Board[nx][ny];
            if (c == 1) {
              ML.add(new Move(x, y, nx, ny, PieceConstants.plainMove, Who, false));
            } else if (c == 2) {
              for (int j = i; j < Len; j++) {
                int bx = x - j - 1, by = y - j - 1;
                if (bx < 0 || by < 0) break;
                if (B.Board[bx][by] == 1)
                  ML.add(new Move(x, y, bx, by, PieceConstants.captureMan, Who, false, c, nx, ny));
                else break;
              }
              break;
            } else if (c == 4) {
              if (xm1 - i >= 0 && ym1 - i >= 0 && B.Board[xm1 - i][ym1 - i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x - j - 1, by = y - j - 1;
                  if (bx < 0 || by < 0) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureKing, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else break;
          }
        }

        // Вверх вправо
        if (PrevDir != 4) {
          for (int i = 1; i < Len; i++) {
            int nx = x + i, ny = y - i;
            if (nx >= B.SizeX || ny < 0) break;
            int c = B.Board[nx][ny];
            if (c == 1) {
              ML.add(new Move(x, y, nx, ny, PieceConstants.plainMove, Who, false));
            } else if (c == 2) {
              if (xp1 + i < B.SizeX && ym1 - i >= 0 && B.Board[xp1 + i][ym1 - i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x + j + 1, by = y - j - 1;
                  if (bx >= B.SizeX || by < 0) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureMan, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else if (c == 4) {
              if (xp1 + i < B.SizeX && ym1 - i >= 0 && B.Board[xp1 + i][ym1 - i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x + j + 1, by = y - j - 1;
                  if (bx >= B.SizeX || by < 0) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureKing, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else break;
          }
        }

        // Вниз вправо
        if (PrevDir != 1) {
          for (int i = 1; i < Len; i++) {
            int nx = x + i, ny = y + i;
            if (nx >= B.SizeX || ny >= B.SizeY) break;
            int c = B.Board[nx][ny];
            if (c == 1) {
              ML.add(new Move(x, y, nx, ny, PieceConstants.plainMove, Who, false));
            } else if (c == 2) {
              if (xp1 + i < B.SizeX && yp1 + i < B.SizeY && B.Board[xp1 + i][yp1 + i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x + j + 1, by = y + j + 1;
                  if (bx >= B.SizeX || by >= B.SizeY) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureMan, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else if (c == 4) {
              if (xp1 + i < B.SizeX && yp1 + i < B.SizeY && B.Board[xp1 + i][yp1 + i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x + j + 1, by = y + j + 1;
                  if (bx >= B.SizeX || by >= B.SizeY) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureKing, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else break;
          }
        }

        // Вниз влево
        if (PrevDir != 2) {
          for (int i = 1; i < Len; i++) {
            int nx = x - i, ny = y + i;
            if (nx < 0 || ny >= B.SizeY) break;
            int c = B.Board[nx][ny];
            if (c == 1) {
              ML.add(new Move(x, y, nx, ny, PieceConstants.plainMove, Who, false));
            } else if (c == 2) {
              if (xm1 - i >= 0 && yp1 + i < B.SizeY && B.Board[xm1 - i][yp1 + i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x - j - 1, by = y + j + 1;
                  if (bx < 0 || by >= B.SizeY) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureMan, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else if (c == 4) {
              if (xm1 - i >= 0 && yp1 + i < B.SizeY && B.Board[xm1 - i][yp1 + i] == 1) {
                for (int j = i; j < Len; j++) {
                  int bx = x - j - 1, by = y + j + 1;
                  if (bx < 0 || by >= B.SizeY) break;
                  if (B.Board[bx][by] == 1)
                    ML.add(new Move(x, y, bx, by, PieceConstants.captureKing, Who, false, c, nx, ny));
                  else break;
                }
              }
              break;
            } else break;
          }
        }

        break;
    }

    return ML;
  }

  // ------------------- CHOOSE MOVE ---------------------
  public Move chooseMove(Board B, Boolean Black) {

    List ML = generateMoves(B, Black);

    // The native engine is tried only for GameRules 1, GameType 0 or 3, and a depth above 1. A
    // null result falls through to the built-in search on the same list.
    if (AppState.settings.GameRules == 1 &&
            (AppState.settings.GameType == 0 || AppState.settings.GameType == 3) &&
            AppState.settings.MaxDeepLevel > 1) {

      Move BestMove = EngineNative.findEngineMove(B, Black, AppState.settings.MaxDeepLevel, ML);

      if (BestMove != null)
        return BestMove;
    }

    // Turn is !Black because the replies belong to the opponent. MaxDeepLevel 0 scores one ply
    // here, then the else branch calls searchScores with level 0, which returns at once.
    // MaxDeepLevel 1 searches 4 plies, and other values are capped at 4, e.g. 6 searches 4.
    if (AppState.settings.GameRules == 1 &&
            (AppState.settings.GameType == 0 || AppState.settings.GameType == 3) &&
            AppState.settings.MaxDeepLevel == 0)
      searchScores(B, !Black, ML, 1);

    if (AppState.settings.GameRules == 1 &&
            (AppState.settings.GameType == 0 || AppState.settings.GameType == 3) &&
            AppState.settings.MaxDeepLevel == 1)
      searchScores(B, !Black, ML, 4);
    else
      searchScores(B, !Black, ML, Math.min(AppState.settings.MaxDeepLevel, 4));

    // searchScores has rewritten each Power in ML, so this pick compares the reduced scores.
    return pickBestMove(ML);
  }

  // ------------------- CHOOSE MOVE WITH DEPTH ---------------------
  public Move chooseMoveWithDepth(Board B, Boolean Black, int depth) {
    List ML = generateMoves(B, Black);

    // Here the engine is tried for GameRules 1 whatever the game type. The fallback does no
    // search, so pickBestMove compares the moves' own powers, and depth reaches only the engine.
    if (AppState.settings.GameRules == 1) {
      Move BestMove = EngineNative.findEngineMove(B, Black, depth, ML);

      if (BestMove != null)
        return BestMove;
    }

    return pickBestMove(ML);
  }

  // ------------------- GAME RESULT ---------------------
  public int getGameResult(Board B, Move M, Boolean Black) {

    // isCapture is asked of B, the board before M is applied to the copy.
    Boolean Capture = B.isCapture(M);

    // Working on a copy leaves B unchanged. kingPieces runs on the copy before the chain is played
    // on it.
    Board NB = new Board(B);
    NB.kingPieces();
    NB.applyMoveChain(M);

    // У противника не осталось шашек
    if (findPieces(NB, !Black).size() == 0)
      return Black ? 2 : 1;

    // Противник не может сделать ни одного хода
    List ML = generateMoves(NB, !Black);
    // No pieces and no moves for the opponent both give 2 when Black is true and 1 otherwise. 3 is
    // returned when play goes on.
    if (ML.size() == 0)
      return Black ? 2 : 1;

    // 4 is returned only after a capture, when an IsModal move of the same side starts on M's
    // landing square and Direction.IsOpposite rejects M.Dir for it.
    if (Capture) {
      // Own moves are regenerated on the new board with the full MustEat pruning, and the loop
      // below inspects them.
      List ML2 = generateMoves(NB, Black);

      for (Iterator it = ML2.iterator(); it.hasNext(); ) {
        Move m2 = (Move) it.next();

        if (m2.IsModal) {
          if (M.ToX == m2.FromX && M.ToY == m2.FromY) {

            if (!Direction.IsOpposite(M.Dir, m2))
              return 4;
          }
        }
      }
    }

    return 3;
  }

  // ------------------- FIND MATCHING MOVE ---------------------
  public Move findMatchingMove(Board B, Move M, Boolean Black) {

    List ML = generateMoves(B, Black);

    for (Object o : ML) {
      Move M1 = (Move) o;

      // Only the first step's From and To squares are compared. Branch copies share that step, so
      // the earliest match in list order is returned.
      if (M.FromX == M1.FromX &&
              M.FromY == M1.FromY &&
              M.ToX   == M1.ToX   &&
              M.ToY   == M1.ToY) {

        // Continue is cleared on the returned move, so it stands for a single step. The list it
        // came from is local and goes out of scope here.
        M1.Continue = null;

        return M1;
      }
    }

    // Returns null when no generated move starts and lands on those squares.
    return null;
  }

  // ------------------- FILTER MODAL MOVES ---------------------
  public List filterModalMoves(List ML) {

    // The order of the input is kept and that list is not changed; both lists refer to the same
    // Move objects.
    List r = new ArrayList();

    for (Object o : ML) {
      Move M = (Move) o;
      if (M.IsModal) r.add(M);
    }

    return r;
  }

  // ------------------- CAN CONTINUE CAPTURE ---------------------
  public Boolean canContinueCapture(Board B, Move M) {

    // Follow-up jumps count only when capturing is compulsory. With MustEat off this returns false
    // even if a jump exists.
    if (!AppState.boardRenderer.rules.MustEat)
      return false;

    if (!B.isCapture(M))
      return false;

    List ML = new ArrayList();

    Board NB = new Board(B);
    NB.applyMove(M);

    // Searching from M's landing square with M.Dir as PrevDir matches how extendJumps looks for
    // the next jump.
    ML.addAll(movesFrom(NB, M.ToX, M.ToY, M.Dir));

    ML = filterModalMoves(ML);

    // Any IsModal move from the landing square makes this true.
    return ML.size() != 0;
  }
}
