/*
 * Draws a checkers board on an Android View and animates moves on it, frame by frame. Each onDraw
 * runs DrawDesc, which first applies a fully animated move to Board. It then paints the desk,
 * border notation, HelpBoard highlights, last-move ghosts, the fading trace, the pieces and any
 * pending delayed automatic move, and draws the moving piece last via DrawAnimation. Moves enter
 * through MakeAndShowMove, which sets ShowingMove and the counters MoveAnimStep (0–100) and
 * TranformAnimStep (0–255). DrawAnimation advances those counters, and RunNextMove walks Continue
 * chains and the undo queue moveBackList that ReturnMove fills from moveList. A TimerEx animates
 * the cursor apart from drawing.
 */
package com.GalreLix.Checkers.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.GalreLix.Checkers.Autoplay.DelayedAutoMove;
import com.GalreLix.Checkers.Logic.Board;
import com.GalreLix.Checkers.Logic.Enums.FigureId;
import com.GalreLix.Checkers.Logic.Enums.GameTypes;
import com.GalreLix.Checkers.Logic.GameGlobals;
import com.GalreLix.Checkers.Logic.Move;
import com.GalreLix.Checkers.Logic.TimerEx;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;

public class BoardView extends View {
    /**
     * Sets up every Paint colour and alpha, and picks a text size of 12 or 20 times density
     * depending on AllowChangeOrientation. It builds HelpBoard with the same dimensions as the
     * game board so that cell indices line up, then creates the cursor and starts the cursor
     * timer.
     */
    public BoardView(Context context, Board board) {
        super(context);

        Paint.setColor(Color.WHITE);
        PaintText.setColor(Color.WHITE);

        float waitBeforeAutoMoveSeconds = GameGlobals.WaitBeforeAutoMoveSeconds;


        if (!Runtime.AllowChangeOrientation)
            TextSize = 12 * GameGlobals.Runtime.Dens;
        else
            TextSize = 20 * GameGlobals.Runtime.Dens;
        PaintText.setTextSize(TextSize);
        PaintText.setAntiAlias(true);

        PaintTextShadow.setColor(Color.GRAY);
        PaintTextShadow.setTextSize(TextSize);
        PaintTextShadow.setAntiAlias(true);

        PaintTextBack.setARGB(128, 128, 128, 128);

        CanSelectFigurePaint.setARGB(80, 0, 173, 155);
        MustSelectFigurePaint.setARGB(100, 0, 173, 155);
        CanMoveToPaint.setARGB(100, 0, 173, 155);
        MustMoveToPaint.setARGB(100, 209, 142, 194);

        CanMoveToInOneTouch.setARGB(10, 0, 0, 255);
        LastMovePaint.setARGB(80, 0, 0, 0);
        TranspFigurePaint.setARGB(40, 255, 255, 255);


        DelayedMovePaint.setARGB(80, 255, 255, 255);
        DelayedMovePaintFigure.setARGB(255, 255, 255, 255);
        FadePaint.setARGB(128, 0, 0, 0);
        Board = board;
        HelpBoard = new Board(board.SizeX, board.SizeY);

        // Copied once here; besides sounds, this flag also gates explosions, the visible trace
        // list and DrawExplosions.
        SfxEnabled = GameGlobals.Settings.SFXEnabled;

        // Must run before the timer starts, because the timer task dereferences cursor on every
        // tick.
        UpdateCursor(context);
        timer = new TimerEx(new TimerTask() {
            @Override
            public void run() {
                cursor.Animate();
            }
        }, GameGlobals.Settings.AnimateCursorEveryMs);
        timer.Start();
    }

    TimerEx timer;

    /**
     * On the first call, fills drops with maxDrops entries, all using that call's balloons flag;
     * later calls reuse those same entries whatever flag is passed. Each call draws every entry
     * and moves it by speed once per frame, so the motion depends on frame rate, not on time.
     */
    private void DrawDrops(Canvas canvas, boolean balloons) {
        if (drops.size() == 0) {
            for (int i = 0; i < maxDrops; i++)
                drops.add(new Drop(balloons));
        }
        for (int i = 0; i < drops.size(); i++) {
            Drop drop = drops.get(i);

            // The source rectangle is scaled by density while the destination keeps the unscaled
            // size, e.g. width 40 at Dens 2 reads 80 bitmap pixels into a 40-unit rectangle.
            int sourceX = (int) (drop.width * GameGlobals.Runtime.Dens);
            int sourceY = (int) (drop.height * GameGlobals.Runtime.Dens);

            Rect source = new Rect(0, 0, sourceX, sourceY);
            RectF rectF = new RectF(drop.x, drop.y, drop.x + drop.width, drop.y + drop.height);
            Bitmap bitmap = GameGlobals.Runtime.drop;
            if (drop.isBalloon)
                bitmap = GameGlobals.Runtime.balloons[drop.balloonType];
            canvas.drawBitmap(bitmap, source, rectF, null);

            drop.y += drop.speed;
            // Rain falls (positive speed) and respawns once below the board height in
            // density-scaled pixels; balloons rise (negative speed) and respawn once fully above
            // the top edge, at y < -height.
            if (!drop.isBalloon) {
                if (drop.y > Board.SizeY * GameGlobals.Runtime.destSpriteSize * GameGlobals.Runtime.Dens)
                    drop.reset();
            }
            if (drop.isBalloon) {
                if (drop.y < -1 * drop.height)
                    drop.reset();
            }
        }
    }

    /**
     * Finished explosions are removed by walking backwards so that removal by index skips nothing.
     * An explosion that becomes finished during update is still drawn this frame and removed on
     * the next call.
     */
    private void DrawExplosions(Canvas canvas) {
        for (int i = explosions.size() - 1; i >= 0; i--)
            if (explosions.get(i).finished)
                explosions.remove(i);
        for (Explosion ask : explosions) {
            ask.update();
            ask.draw(canvas);
        }
    }

    /**
     * Centres two text lines across the full board width, borders included. The shadow is drawn
     * one pixel down-right in grey before the white text. The rounded background is sized only
     * from TextLine2's width and spans from TextSize+10 above to TextSize+10 below the half-cell
     * baseline.
     */
    private void DrawText(Canvas canvas) {

        float xs = Board.SizeX * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize * 2;

        float y = GameGlobals.Runtime.destSpriteSize / 2;


        float x = GameGlobals.Runtime.borderSize + (xs - PaintText.measureText(TextLine2)) / 2;
        canvas.drawRoundRect(x - 10, y - TextSize - 10, x + PaintText.measureText(TextLine2) + 10, (y - TextSize) + TextSize * 2 + 10, 15, 15, PaintTextBack);

        x = GameGlobals.Runtime.borderSize + (xs - PaintText.measureText(TextLine1)) / 2;
        y = GameGlobals.Runtime.destSpriteSize / 2 - 5;

        canvas.drawText(TextLine1, 0, TextLine1.length(), x + 1, y + 1, PaintTextShadow);
        canvas.drawText(TextLine1, 0, TextLine1.length(), x, y, PaintText);

        x = GameGlobals.Runtime.borderSize + (xs - PaintText.measureText(TextLine2)) / 2;
        y += TextSize;

        canvas.drawText(TextLine2, 0, TextLine2.length(), x + 1, y + 1, PaintTextShadow);
        canvas.drawText(TextLine2, 0, TextLine2.length(), x, y, PaintText);


    }

    /**
     * Eases the slide: speedTable is indexed by the tenth of progress reached (capped at 9), and
     * the result is scaled by 1/|dx|, with a floor of 3. For dx=1 at step 40, 8×0.9999 raises the
     * step by 7 (the compound assignment truncates to int). For dx=2, the gain peaks at 4. For
     * dx≥3 the product never exceeds 8/3, so each frame adds 3. The 0.0001 keeps the division
     * finite when ToX equals FromX.
     */
    private void IncrementAnimStep() {
        double stepLength = 1 / Math.abs(ShowingMove.ToX - ShowingMove.FromX + 0.0001);
        double iFactor = speedTable[Math.min((int) (MoveAnimStep / 10.0), 9)];
        MoveAnimStep += Math.max(iFactor * stepLength, 3);
    }

    private void RunExplosion(int x, int y) {
        explosions.add(new Explosion(x, y));
    }

    /**
     * Called once the current segment has fully animated. Forward moves play the plain move sound
     * for Who 2 or 3 and MoveDamka otherwise; reversed moves play nothing.
     */
    private void RunNextMove() {
        if (!ShowingMove.IsReversed) {
            if (ShowingMove.Who == 2 || ShowingMove.Who == 3)
                GameGlobals.Sfx.Move();
            else
                GameGlobals.Sfx.MoveDamka();
        }

        // The next chained segment is unlinked before it is shown, so a chain is consumed one
        // segment at a time. It is recorded in moveList only when it is not a reversed move.
        if (ShowingMove.Continue != null) {
            Move nextMove = ShowingMove.Continue;
            ShowingMove.Continue = null;
            MakeAndShowMove(nextMove, !nextMove.IsReversed);
            return;
        }
        // With no chained segment and nothing left in the undo queue, clearing ShowingMove ends
        // the animation. Otherwise the next queued reversed move starts and leaves the queue.
        if (moveBackList.size() == 0) {
            ShowingMove = null;
            return;
        } else {
            Move nextMove = moveBackList.get(0);
            MakeAndShowMove(nextMove, false);
            moveBackList.remove(0);
        }
    }

    /**
     * Once this is null, DrawDesc neither previews the pending move nor runs its DoMoveRunnable.
     */
    public void CancelDelayedMove() {
        DelayedAutoMove = null;
    }

    /**
     * Only the played history is cleared; moveListForFoward is kept, so ForwardMove can still
     * replay from it.
     */
    public void ClearHistory() {
        moveList.clear();
    }

    /**
     * Draws the moving piece interpolated between its from-cell and to-cell. With cells of 50 and
     * a border of 20, a move from column 2 to column 4 at step 50 gives offsetX = 2×50×0.5+20 =
     * 70, so the left edge is 170, halfway between 120 and 220. It then advances the step counters
     * and calls RunNextMove when the segment is complete.
     */
    void DrawAnimation(Canvas canvas) {
        if (!IsShowingMove())
            return;

        int spriteId = GetSpriteId(ShowingMove.Who);
        int transformId = FigureId.TransformeFigure(spriteId);

        // The figure sheet is a single row in which sprite id 2 is the first column. For example,
        // id 4 with 64-pixel sprites reads x 128–192.
        Rect source = new Rect((spriteId - 2) * GameGlobals.Runtime.sourceSpriteSize, 0, (spriteId - 1) * GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);
        int startX = ShowingMove.FromX;
        int startY = ShowingMove.FromY;

        if (MoveAnimStep > 100)
            MoveAnimStep = 100;

        float offsetX = (float) (ShowingMove.ToX - startX) * GameGlobals.Runtime.destSpriteSize * MoveAnimStep / 100 + GameGlobals.Runtime.borderSize;
        float offsetY = (float) (ShowingMove.ToY - startY) * GameGlobals.Runtime.destSpriteSize * MoveAnimStep / 100 + GameGlobals.Runtime.borderSize;
        RectF dest;
        RectF traceDest;
        // The jump grows the drawn rectangle while the trace keeps the plain cell size. jumpPower
        // rises from 1 to 2 at step 50 and falls back to 1. With cells of 60 at step 50, jumpValue
        // is 60×1/6 = 10, so the sprite is drawn 80 wide.
        if (GameGlobals.Settings.IsJumpOn) {
            double jumpPower = 0;
            if (MoveAnimStep < 50)
                jumpPower = MoveAnimStep / 50.0;
            else
                jumpPower = 1 - (MoveAnimStep - 50) / 50.0;
            jumpPower++;
            float spriteSizeDelta = GameGlobals.Runtime.destSpriteSize - GameGlobals.Runtime.destSpriteSize * (float) jumpPower;
            float jumpValue = - spriteSizeDelta / 6;
            dest = new RectF(startX * GameGlobals.Runtime.destSpriteSize + offsetX - jumpValue, startY * GameGlobals.Runtime.destSpriteSize + offsetY - jumpValue, (startX + 1) * GameGlobals.Runtime.destSpriteSize + offsetX + jumpValue, (startY + 1) * GameGlobals.Runtime.destSpriteSize + offsetY + jumpValue);
            traceDest = new RectF(startX * GameGlobals.Runtime.destSpriteSize + offsetX, startY * GameGlobals.Runtime.destSpriteSize + offsetY, (startX + 1) * GameGlobals.Runtime.destSpriteSize + offsetX, (startY + 1) * GameGlobals.Runtime.destSpriteSize + offsetY);
        } else {
            dest = new RectF(startX * GameGlobals.Runtime.destSpriteSize + offsetX, startY * GameGlobals.Runtime.destSpriteSize + offsetY, (startX + 1) * GameGlobals.Runtime.destSpriteSize + offsetX, (startY + 1) * GameGlobals.Runtime.destSpriteSize + offsetY);
            traceDest = dest;
        }
        // Every frame offers a segment to the stored last-move trace regardless of settings, while
        // the visible trace only receives segments when SfxEnabled is set.
        LastMoveTraceListAdd(ShowingMove.Who, new TraceSegment(source, traceDest, MoveAnimStep));
        if (SfxEnabled) {
            TraceList.add(new TraceSegment(source, traceDest, MoveAnimStep));
        }

        // Cross-fades the piece into its transformed sprite: the old one at alpha 255−T and the
        // new one at T, both clamped to 0–255.
        if (NeedTrasform) {
            Rect transformedRect = new Rect((transformId - 2) * GameGlobals.Runtime.sourceSpriteSize, 0, (transformId - 1) * GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);
            TranspPaint.setAlpha(Math.max(0, 255 - TranformAnimStep));
            canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, source, dest, TranspPaint);
            TranspPaint.setAlpha(Math.min(255, TranformAnimStep));
            canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, transformedRect, dest, TranspPaint);
        } else {
            canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, source, dest, null);
        }

        // For a forward transforming move, the piece slides first; on the first frame at step 100
        // it plays Transform and, for a capture, empties the captured cell and plays Eat with an
        // explosion. T then rises by 5 per frame (51 frames) before the next move starts. A
        // reversed transforming move does the cross-fade in place first and slides afterwards.
        if (NeedTrasform) {
            if (CurrentMoveNotReversed) {
                if (TranformAnimStep >= 255) {
                    RunNextMove();
                    return;
                }
                if (MoveAnimStep >= 100) {
                    if (TranformAnimStep == 0) {
                        GameGlobals.Sfx.Transform();
                        if (ShowingMove.IsModal) {
                            // 1 is the value this class writes into vacated cells; here it removes
                            // the captured piece as soon as the slide ends.
                            Board.Board[ShowingMove.Ex][ShowingMove.Ey] = 1;
                            GameGlobals.Sfx.Eat();
                            if (SfxEnabled)
                                RunExplosion(ShowingMove.Ex, ShowingMove.Ey);
                        }
                    }
                    TranformAnimStep += 5;
                } else
                    IncrementAnimStep();
            } else {
                if (TranformAnimStep < 255) {
                    TranformAnimStep += 5;
                } else {
                    if (MoveAnimStep >= 100) {
                        RunNextMove();
                        return;
                    } else
                        IncrementAnimStep();
                }
            }
        } else {
            if (MoveAnimStep >= 100) {
                RunNextMove();
            } else {
                IncrementAnimStep();
            }
        }
    }

    /**
     * Paints one full frame in layers, each later layer covering the earlier ones. As a side
     * effect, it applies a finished move to Board and runs an expired delayed automatic move.
     */
    void DrawDesc(Canvas canvas) {
        float boardPixelSize = Board.SizeX * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize * 2;

        // When the segment's slide and cross-fade are both complete, it is applied to the logical
        // Board. In the same frame, DrawAnimation then calls RunNextMove, so this commit happens
        // on one frame per segment. For captures with effects on, the explosion fires only when
        // the captured cell is still not free.
        if (ShowingMove != null && MoveAnimStep >= 100 && TranformAnimStep >= 255) {
            if (ShowingMove.IsModal && !ShowingMove.IsReversed && SfxEnabled) {
                if (!Board.IsFree(new Point(ShowingMove.Ex, ShowingMove.Ey)))
                    RunExplosion(ShowingMove.Ex, ShowingMove.Ey);
            }
            Board.MakeMove(ShowingMove);
        }

        Rect source = new Rect(0, 0, GameGlobals.Runtime.desk.getWidth(), GameGlobals.Runtime.desk.getHeight());
        RectF dest = new RectF(0, 0, boardPixelSize, boardPixelSize);
        canvas.drawBitmap(GameGlobals.Runtime.desk, source, dest, null);


        int spriteId;

        // Counter for numbered notation. With white at the top it starts at 0 and counts up on
        // each dark square. Otherwise it starts at SizeX×SizeY/2+1 and counts down, so on 8×8 the
        // first dark square scanned is 32.
        boolean upIsWhite = !GameGlobals.Runtime.UpIsBlack;
        int debugChessIcon;
        if (upIsWhite)
            debugChessIcon = 0;
        else debugChessIcon = (Board.SizeX * Board.SizeY) / 2 + 1;


        Paint debugPaint = new Paint();
        debugPaint.setColor(Color.BLACK);
        debugPaint.setStyle(android.graphics.Paint.Style.FILL);
        debugPaint.setTextSize(GameGlobals.Runtime.borderSize * 0.75f);
        debugPaint.setAntiAlias(true);
        debugPaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);

        Rect bounds = new Rect();
        // The height of the whole label alphabet is measured once, so every label shares one
        // vertical centring.
        debugPaint.getTextBounds("ABCDEFGHIJKL1234567890", 0, 22, bounds);
        float heightTxt = (float) bounds.height();

        // The outer loop walks rows and the inner loop walks columns, while Board is indexed
        // [column][row], so squares are numbered in row order.
        for (int iFlipped = 0; iFlipped < Board.SizeY; iFlipped++) {
            for (int jFlipped = 0; jFlipped < Board.SizeX; jFlipped++) {
                int i = jFlipped;
                int j = iFlipped;
                spriteId = Board.Board[i][j];
                spriteId = GetSpriteId(spriteId);

                // Board notation along the borders: letters/digits (type 1) or numbered dark squares
                int notationType = GameGlobals.Settings.NotationType;
                // NotationType 0 draws no labels, 1 draws letters and digits, and any other value
                // numbers the dark squares.
                if (notationType != 0) {
                    boolean isDark = false;
                    // A square counts as dark when column plus row is odd. In numbered mode, light
                    // squares leave xx empty, so an empty string is drawn.
                    if ((i + j + 1) % 2 == 0) {
                        if (upIsWhite) {
                            debugChessIcon++;
                        } else {
                            debugChessIcon--;
                        }
                        isDark = true;
                    }

                    String xx = "";
                    // Top border letters: with white at the top, column 0 of an 8-wide board gets
                    // "H"; otherwise it gets "A".
                    if (j == 0) {
                        if (notationType == 1) {
                            if (upIsWhite)
                                xx = "ABCDEFGHIJKL1234567890".substring(Board.SizeX - i - 1, Board.SizeX - i);
                            else
                                xx = "ABCDEFGHIJKL1234567890".substring(i, i + 1);
                        } else if (isDark)
                            xx = "" + debugChessIcon;
                        float widthTxt = debugPaint.measureText(xx);
                        // Centres the label horizontally in its column and vertically in the top
                        // border, with the baseline at (border−h)/2 + h.
                        canvas.drawText(xx, i * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize + (GameGlobals.Runtime.destSpriteSize - widthTxt) * 0.5f, (GameGlobals.Runtime.borderSize - heightTxt) * 0.5f + heightTxt, debugPaint);
                    }

                    if (j == Board.SizeY - 1) {
                        if (GameGlobals.Settings.NotationType == 1) {
                            if (upIsWhite)
                                xx = "ABCDEFGHIJKL1234567890".substring(Board.SizeX - i - 1, Board.SizeX - i);
                            else
                                xx = "ABCDEFGHIJKL1234567890".substring(i, i + 1);
                        } else if (isDark)
                            xx = "" + debugChessIcon;
                        float widthTxt = debugPaint.measureText(xx);
                        canvas.drawText(xx, i * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize + (GameGlobals.Runtime.destSpriteSize - widthTxt) * 0.5f, boardPixelSize - 1 - GameGlobals.Runtime.borderSize + heightTxt + (GameGlobals.Runtime.borderSize - heightTxt) * 0.5f, debugPaint);
                    }

                    // Left border digits: row 0 reads "1" with white at the top and SizeY
                    // otherwise.
                    if (i == 0) {
                        if (GameGlobals.Settings.NotationType == 1) {
                            if (upIsWhite)
                                xx = "" + (j + 1);
                            else
                                xx = "" + (Board.SizeY - j);
                        } else if (isDark)
                            xx = "" + debugChessIcon;
                        float widthTxt = debugPaint.measureText(xx);
                        canvas.drawText(xx, (GameGlobals.Runtime.borderSize - widthTxt) * 0.5f, GameGlobals.Runtime.borderSize + j * GameGlobals.Runtime.destSpriteSize + heightTxt + (GameGlobals.Runtime.destSpriteSize - heightTxt) * 0.5f, debugPaint);
                    }

                    if (i == Board.SizeX - 1) {
                        if (GameGlobals.Settings.NotationType == 1) {
                            if (upIsWhite)
                                xx = "" + (j + 1);
                            else
                                xx = "" + (Board.SizeY - j);
                        } else if (isDark)
                            xx = "" + debugChessIcon;
                        float widthTxt = debugPaint.measureText(xx);
                        canvas.drawText(xx, boardPixelSize - 1 - GameGlobals.Runtime.borderSize + (GameGlobals.Runtime.borderSize - widthTxt) * 0.5f, GameGlobals.Runtime.borderSize + j * GameGlobals.Runtime.destSpriteSize + heightTxt + (GameGlobals.Runtime.destSpriteSize - heightTxt) * 0.5f, debugPaint);
                    }
                }


                RectF rec = new RectF(i * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, j * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (i + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (j + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize);

                // HelpBoard codes: 10 means the piece can be selected, 11 means it must be
                // selected (capture), 12 is a possible target and 13 a forced target. Any other
                // value draws nothing.
                switch (HelpBoard.Board[i][j]) {
                    case 10:
                        canvas.drawRoundRect(rec, 10, 10, CanSelectFigurePaint);
                        break;
                    case 11:
                        canvas.drawRoundRect(rec, 10, 10, MustSelectFigurePaint);
                        break;
                    case 12:
                        canvas.drawRoundRect(rec, 10, 10, CanMoveToPaint);
                        break;
                    case 13:
                        canvas.drawRoundRect(rec, 10, 10, MustMoveToPaint);
                        break;
                }
            }
        }


        // The last move is highlighted only when its Who is 2 or 4, or always in pair games. The
        // target square is darkened only while nothing is animating; the faint ghost of the moved
        // piece on its origin, and of any captured piece, is drawn even during animation.
        boolean showLastMoveOpponent = false;
        if (LastMove != null)
            showLastMoveOpponent = (LastMove.Who == 2 || LastMove.Who == 4);
        if (GameTypes.IsPair())
            showLastMoveOpponent = true;

        if (GameGlobals.Settings.IsShowLastMove && LastMove != null && showLastMoveOpponent && ShowingMove == null) {
            RectF r = new RectF(LastMove.ToX * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, LastMove.ToY * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (LastMove.ToX + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (LastMove.ToY + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize);
            canvas.drawRoundRect(r, 10, 10, LastMovePaint);
        }
        if (GameGlobals.Settings.IsShowLastMove && LastMove != null && showLastMoveOpponent) {
            RectF r = new RectF(LastMove.FromX * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, LastMove.FromY * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (LastMove.FromX + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (LastMove.FromY + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize);
            spriteId = GetSpriteId(LastMove.Who);
            Rect lastRect = new Rect((spriteId - 2) * GameGlobals.Runtime.sourceSpriteSize, 0, (spriteId - 1) * GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);
            canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, lastRect, r, TranspFigurePaint);

            // Ewho is the captured piece; 1 means nothing was captured.
            if (LastMove.Ewho != 1) {
                RectF eatenDest = new RectF(LastMove.Ex * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, LastMove.Ey * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (LastMove.Ex + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (LastMove.Ey + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize);
                spriteId = GetSpriteId(LastMove.Ewho);
                Rect sour = new Rect((spriteId - 2) * GameGlobals.Runtime.sourceSpriteSize, 0, (spriteId - 1) * GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);
                canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, sour, eatenDest, TranspFigurePaint);
            }
        }

        // The trace goes under the pieces, so the static figures cover it.
        ProcessTraceList(canvas);

        for (int iFlipped = 0; iFlipped < Board.SizeX; iFlipped++) {
            for (int jFlipped = 0; jFlipped < Board.SizeY; jFlipped++) {
                int i = iFlipped;
                int j = jFlipped;

                spriteId = Board.Board[i][j];
                spriteId = GetSpriteId(spriteId);
                if (!FigureId.IsFigure(spriteId))
                    continue;

                Rect sour = new Rect((spriteId - 2) * GameGlobals.Runtime.sourceSpriteSize, 0, (spriteId - 1) * GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);

                // The piece waiting to make a delayed automatic move pulses between alpha 100 and
                // 255 at 1.5 units per second. For example, 100 ms with direction −1 takes the
                // value from 1 to 0.85, giving alpha 231. Its countdown is also decreased here by
                // real elapsed time, only while that from-square holds a figure.
                if (DelayedAutoMove != null) {
                    if (DelayedAutoMove.WaitForMoveTimer > 0) {
                        if (DelayedAutoMove.Move.FromX == iFlipped && DelayedAutoMove.Move.FromY == jFlipped) {
                            float elapsedTime = System.currentTimeMillis() - lastDelayedAnimationTimeStamp;
                            lastDelayedAnimationTimeStamp = System.currentTimeMillis();
                            delayedAnimationCurrentValue += delayedAnimationDirection * (elapsedTime / 1000) * 1.5f;
                            if (delayedAnimationCurrentValue >= 1) {
                                delayedAnimationDirection = -1;
                                delayedAnimationCurrentValue = 1;
                            } else if (delayedAnimationCurrentValue <= 0) {
                                delayedAnimationDirection = 1;
                                delayedAnimationCurrentValue = 0;
                            }

                            DelayedAutoMove.WaitForMoveTimer -= elapsedTime / 1000;
                            DelayedMovePaintFigure.setAlpha((int) ((delayedAnimationCurrentValue * 155) + 100));
                            RectF pulseDest = new RectF(iFlipped * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, jFlipped * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (iFlipped + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (jFlipped + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize);

                            canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, sour, pulseDest, DelayedMovePaintFigure);
                            continue;
                        }
                    }
                }

                RectF figureDest = new RectF(iFlipped * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, jFlipped * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (iFlipped + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (jFlipped + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize);
                canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, sour, figureDest, paintFilter);
            }
        }

        // Once the countdown reaches zero, the pending move's runnable runs inside drawing and the
        // move is dropped. Until then, each segment's destination is previewed at alpha 80, using
        // the transformed sprite when that segment transforms.
        if (DelayedAutoMove != null) {
            if (DelayedAutoMove.WaitForMoveTimer <= 0) {
                DelayedAutoMove.DoMoveRunnable.run();
                DelayedAutoMove = null;
            } else {
                Move curentMove = DelayedAutoMove.Move;

                while (curentMove != null) {
                    spriteId = GetSpriteId(curentMove.Who);
                    if (curentMove.IsTransform) {
                        spriteId = FigureId.TransformeFigure(spriteId);
                    }
                    Rect sour = new Rect((spriteId - 2) * GameGlobals.Runtime.sourceSpriteSize, 0, (spriteId - 1) * GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);

                    RectF moveDest = new RectF(curentMove.ToX * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, curentMove.ToY * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (curentMove.ToX + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (curentMove.ToY + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize);

                    canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, sour, moveDest, DelayedMovePaint);
                    curentMove = curentMove.Continue;
                }

                // "force move" button in the cell (7, 7)
                Rect forceSou = new Rect(0, 0, GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);
                RectF forceDest = new RectF(7 * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, 7 * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, 8 * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, 8 * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize);
                canvas.drawBitmap(GameGlobals.Runtime.forceMove, forceSou, forceDest, paintFilter);
            }
        }


        // The moving piece is drawn after the static ones so it appears on top, followed by
        // explosions, drops, cursor and text.
        DrawAnimation(canvas);
        if (SfxEnabled)
            DrawExplosions(canvas);
        if (drawDrops)
            DrawDrops(canvas, isWin);

        if (CursorIsVisible)
            cursor.Draw(canvas);

        if (IsTextVisible) {
            DrawText(canvas);
        }

    }

    /**
     * While fixed, ShowHelpBoard only marks moves that start from the given cell.
     */
    public void FixCursor() {
        this.cursorFixed = true;
    }

    /**
     * Redo: replays the entry at index moveList.size() from the longer list. Showing it adds it to
     * moveList, so the next call advances, e.g. with 3 played and 5 stored it shows entry 3. It
     * does nothing when the stored list is not longer.
     */
    public void ForwardMove() {
        if (moveListForFoward.size() <= moveList.size())
            return;

        Move move = moveListForFoward.get(moveList.size());
        MakeAndShowMove(new Move(move), true);
    }

    public Boolean GetCursorIsVisible() {
        return CursorIsVisible;
    }

    public Point GetCursorPos() {
        return cursor.Pos;
    }

    /**
     * Pops the last move and each earlier entry whose destination equals the next one's. Every
     * popped move is reversed, and each later move's Continue is pointed at the earlier one, so
     * the returned move replays the group backwards. The Move objects are changed in place. An
     * empty list returns null.
     */
    public Move GetReversed(List<Move> moves) {
        Move origin;
        if (moves.size() == 0)
            return null;
        origin = moves.get(moves.size() - 1);
        origin.Reverse();
        int removeCount = 1;

        for (int i = moves.size() - 1; i > 0; i--) {
            if (!((moves.get(i).ToX == moves.get(i - 1).ToX) && (moves.get(i).ToY == moves.get(i - 1).ToY)))
                break;

            moves.get(i - 1).Reverse();
            moves.get(i).Continue = moves.get(i - 1);
            removeCount++;
        }

        for (int i = 0; i < removeCount; i++)
            moves.remove(moves.size() - 1);

        return origin;
    }

    /**
     * Maps a board value to a sprite id: unchanged when black is at the top, otherwise through
     * ReversedColorFigureIds, which swaps the colours drawn.
     */
    int GetSpriteId(int id) {
        if (GameGlobals.Runtime.UpIsBlack)
            return id;
        return FigureId.ReversedColorFigureIds[id];
    }

    /**
     * Hiding also unfixes the cursor, so a later ShowHelpBoard is no longer restricted to one
     * cell.
     */
    public void HideCursor() {
        this.cursorFixed = false;
        CursorIsVisible = false;
    }

    public void HideHelpBoard() {
        HelpBoard.Clear();
        isHelpBoardActive = false;
    }

    public boolean IsCanShowLastMove() {
        return !(LastMoveTraceList.size() == 0);
    }

    public boolean IsCursorFixed() {
        return cursorFixed;
    }

    public boolean IsHelpBoardActive() {
        return isHelpBoardActive;
    }

    /**
     * Besides answering, it sets LowFrameRate whenever no move is animating; MakeAndShowMove
     * clears it again.
     */
    public Boolean IsShowingMove() {
        if (ShowingMove != null)
            return true;
        LowFrameRate = true;
        return false;
    }

    /**
     * The stored trace is cleared whenever the moving id switches between the {3,5} group and the
     * {2,4} group, so it holds the latest run of one side. Only every second segment is kept:
     * calls 1, 3 and 5 store, and 2 and 4 do not.
     */
    void LastMoveTraceListAdd(int ItemId, TraceSegment ts) {
        if (ItemId == 5 || ItemId == 3)
            if (LastFigure == 4 || LastFigure == 2)
                LastMoveTraceList.clear();

        if (ItemId == 4 || ItemId == 2)
            if (LastFigure == 5 || LastFigure == 3)
                LastMoveTraceList.clear();
        LastFigure = ItemId;

        if (AddCounter == 0)
            LastMoveTraceList.add(ts);

        AddCounter++;
        if (AddCounter == 2)
            AddCounter = 0;
    }

    /**
     * Entry point for new moves. LastMove becomes a copy of the chain's final segment for
     * highlighting. If a move is already animating, the new one is attached as its Continue and
     * starts when it finishes; otherwise it starts now and is added to history.
     */
    public void MakeAndShowMove(Move move) {
        Move lastSMove = move;
        while (lastSMove.Continue != null)
            lastSMove = lastSMove.Continue;

        LastMove = new Move(lastSMove);
        if (ShowingMove != null)
            ShowingMove.Continue = move;
        else
            MakeAndShowMove(move, true);
    }

    /**
     * Starts showing one segment. Undo moves clear LastMove so nothing is highlighted. The
     * from-cell is emptied at once so the static piece is not drawn under the sliding sprite; the
     * destination is filled only when DrawDesc commits. With animation off, both counters start
     * complete, so the next frame commits and moves on.
     */
    public void MakeAndShowMove(Move move, boolean addToMovelist) {
        Move subMove = move;

        if (!addToMovelist) {
            LastMove = null;
        }

        LowFrameRate = false;

        if (addToMovelist)
            moveList.add(move);
        ShowingMove = move;
        Board.Board[subMove.FromX][subMove.FromY] = 1;
        NeedTrasform = subMove.IsTransform;
        CurrentMoveNotReversed = !subMove.IsReversed;
        if (GameGlobals.Settings.AnimationEnabled) {
            MoveAnimStep = 0;
            if (NeedTrasform)
                TranformAnimStep = 0;
            else
                TranformAnimStep = 255;
        } else {
            MoveAnimStep = 100;
            TranformAnimStep = 255;
        }
    }

    /**
     * Fades every segment by FadeStep per frame and removes those at or below zero, walking
     * backwards so removal is index-safe. A segment starting near 91 therefore lasts about 46
     * frames.
     */
    void ProcessTraceList(Canvas canvas) {
        for (int i = TraceList.size() - 1; i >= 0; i--) {
            if ((TraceList.get(i).alpha -= FadeStep) <= 0)
                TraceList.remove(i);
        }
        for (TraceSegment segment : TraceList) {
            TranspPaint.setAlpha((int) Math.min(255.0f, segment.alpha));
            canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, segment.sourceRect, segment.destRect, TranspPaint);
        }
    }

    public void RestoreCursorPos(int ResX, int ResY) {
        cursor.Pos = new Point(ResX, ResY);
    }

    /**
     * Undoes up to Count move groups. The two runtime counters rise once per call, not once per
     * group. Each group is reversed into moveBackList; the first starts at once and RunNextMove
     * plays the rest in order. For example, Count 3 with 1 entry in moveList queues one group.
     */
    public void ReturnMove(int Count) {
        moveBackList.clear();
        if (moveList.size() <= 0 || Count <= 0)
            return;
        GameGlobals.Runtime.MovesToInvader++;
        GameGlobals.Runtime.MovesToHelp++;

        while (Count != 0 && moveList.size() != 0) {
            Count--;
            moveBackList.add(GetReversed(moveList));
        }

        Move nextMove = moveBackList.get(0);
        MakeAndShowMove(nextMove, false);
        moveBackList.remove(0);
    }

    /**
     * Converts a touch position to a cell. With a border of 20 and cells of 50, x = 145 gives
     * 125/50 = 2.5, i.e. column 2. On an 8-wide board, x = 420 gives exactly 8, which returns
     * (−1,−1).
     */
    public Point ScreenToDesc(int x, int y) {
        int yDec = (int) (y - GameGlobals.Runtime.borderSize);
        int xDec = (int) (x - GameGlobals.Runtime.borderSize);
        float bx = xDec / GameGlobals.Runtime.destSpriteSize;
        float by = yDec / GameGlobals.Runtime.destSpriteSize;

        if (bx >= Board.SizeX || by >= Board.SizeY) {
            return new Point(-1, -1);
        }
        return new Point((int) (xDec / GameGlobals.Runtime.destSpriteSize), (int) (yDec / GameGlobals.Runtime.destSpriteSize));
    }

    /**
     * Unless told to ignore the delay, the countdown is reset to 1.2 s; otherwise the timer
     * already in the object is kept. Resetting the timestamp keeps the time before this call out
     * of the first countdown step.
     */
    public void SetDelayedAutoMove(DelayedAutoMove stationForcedMode, boolean efractGameIgnoreDelay) {
        DelayedAutoMove = stationForcedMode;
        if (!efractGameIgnoreDelay)
            DelayedAutoMove.WaitForMoveTimer = 1.2f;
        lastDelayedAnimationTimeStamp = System.currentTimeMillis();
        delayedAnimationCurrentValue = 1;
    }

    /**
     * Same as the overload above, but the countdown is always set to the given value.
     */
    public void SetDelayedAutoMove(DelayedAutoMove delayedAutoInvaderOld, float nextMoveTimer) {
        DelayedAutoMove = delayedAutoInvaderOld;
        DelayedAutoMove.WaitForMoveTimer = nextMoveTimer;
        lastDelayedAnimationTimeStamp = System.currentTimeMillis();
        delayedAnimationCurrentValue = 1;
    }

    public void SetNewDelayForCurrentDelayedAutoMove(float delay) {
        if (DelayedAutoMove != null) {
            DelayedAutoMove.WaitForMoveTimer = delay;
        }
    }

    /**
     * Stores the given Point object itself as the cursor position.
     */
    public void ShowCursor(Point cursorPos) {
        cursor.Pos = cursorPos;
        CursorIsVisible = true;
    }

    /**
     * Rebuilds HelpBoard from the engine's move list for Board. Each origin is marked 10, or 11
     * for a capture. Targets are marked 12 or 13 only for moves leaving can. While the cursor is
     * fixed, only moves from can count, and none if can is null. A later move overwrites an
     * earlier code on the same cell. The active flag is set once at least one move is marked.
     */
    public void ShowHelpBoard(boolean dontShowFromTheseMinimumSpecies, Point can) {
        HelpBoard.Clear();
        isHelpBoardActive = false;

        for (Move sq : GameGlobals.Engine.GetAllBoardMoves(Board, dontShowFromTheseMinimumSpecies)) {
            if (IsCursorFixed())
                if (can == null || (can.x != sq.FromX || can.y != sq.FromY))
                    continue;
            isHelpBoardActive = true;
            HelpBoard.Board[sq.FromX][sq.FromY] = sq.IsModal ? 11 : 10;
            if (can != null && can.x == sq.FromX && can.y == sq.FromY)
                HelpBoard.Board[sq.ToX][sq.ToY] = sq.IsModal ? 13 : 12;
        }
    }

    /**
     * Same as the overload above, but evaluates moves on customBoard while still marking
     * HelpBoard.
     */
    public void ShowHelpBoard(boolean dontShowFromTheseMinimumSpecies, Point can, Board customBoard) {
        HelpBoard.Clear();
        isHelpBoardActive = false;

        for (Move sq : GameGlobals.Engine.GetAllBoardMoves(customBoard, dontShowFromTheseMinimumSpecies)) {
            if (IsCursorFixed())
                if (can == null || (can.x != sq.FromX || can.y != sq.FromY))
                    continue;
            isHelpBoardActive = true;
            HelpBoard.Board[sq.FromX][sq.FromY] = sq.IsModal ? 11 : 10;
            if (can != null && can.x == sq.FromX && can.y == sq.FromY)
                HelpBoard.Board[sq.ToX][sq.ToY] = sq.IsModal ? 13 : 12;
        }
    }

    /**
     * Replaces the visible trace with fresh copies, so fading them leaves the stored segments
     * intact. The constructor scales alpha again, so a stored 91.4 replays from about 83.6.
     */
    public void ShowLastMoveTraceList() {
        TraceList = new LinkedList<>();
        for (TraceSegment segment : LastMoveTraceList) {
            TraceList.add(new TraceSegment(segment.sourceRect, segment.destRect, segment.alpha));
        }
    }

    /**
     * Tapping the button cell (7,7), or the first segment's destination, zeroes the countdown so
     * the next DrawDesc runs the move; the return value reports whether that happened.
     */
    public boolean TryForceDelayedMove(Point descPoint) {
        if (DelayedAutoMove == null)
            return false;

        if (descPoint.x == 7 && descPoint.y == 7 || (descPoint.x == DelayedAutoMove.Move.ToX && descPoint.y == DelayedAutoMove.Move.ToY)) {
            GameGlobals.Sfx.ForceMove();
            DelayedAutoMove.WaitForMoveTimer = 0;
            return true;
        }

        return false;
    }

    /**
     * Recreates the cursor at the current sprite size and carries the previous position over when
     * there was one.
     */
    public void UpdateCursor(Context context) {
        Point cursorPos = null;
        if (cursor != null)
            cursorPos = cursor.Pos;
        cursor = new Cursor(context, (int) GameGlobals.Runtime.destSpriteSize);
        if (cursorPos != null)
            RestoreCursorPos(cursorPos.x, cursorPos.y);
    }

    @Override
    public void onDraw(Canvas canvas) {
        DrawDesc(canvas);
    }

    /**
     * History of shown moves, holding chain heads and forward chain segments; ReturnMove consumes
     * it from the end.
     */
    public List<Move> moveList = new ArrayList<>();
    public List<Move> moveListForFoward = new ArrayList<>();
    public boolean CurrentMoveIsComp = false;
    /**
     * Reversed moves still waiting to be shown after the first one of an undo.
     */
    public List<Move> moveBackList = new ArrayList<>();
    Paint CanSelectFigurePaint = new Paint();
    Paint MustSelectFigurePaint = new Paint();
    Paint CanMoveToInOneTouch = new Paint();;
    Paint CanMoveToPaint = new Paint();
    Paint MustMoveToPaint = new Paint();
    Paint Paint = new Paint();
    Paint TranspPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Paint FadePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Paint LastMovePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Paint TranspFigurePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Paint DelayedMovePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Paint DelayedMovePaintFigure = new Paint(Paint.FILTER_BITMAP_FLAG);
    Paint paintFilter = new Paint(Paint.FILTER_BITMAP_FLAG);
    public boolean IsTextVisible = false;
    public String TextLine1 = "";
    public String TextLine2 = "";
    /**
     * Also used as line spacing and as the padding of the text background.
     */
    float TextSize = 0;
    Paint PaintText = new Paint();
    Paint PaintTextShadow = new Paint();
    Paint PaintTextBack = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Pulse level for the pending piece, kept within 0–1; direction flips between 1 and −1 at the
     * ends.
     */
    float delayedAnimationCurrentValue = 0.0f;
    float delayedAnimationDirection = 1;
    boolean isHelpBoardActive = false;
    public boolean CursorIsVisible = false;
    public boolean NeedTrasform = false;
    public boolean CurrentMoveNotReversed = true;

    public Move ShowingMove = null;

    public Move LastMove = null;

    /**
     * 0–100 slide progress, clamped to 100 when drawn; TranformAnimStep runs 0–255 and uses 255
     * when there is no transform.
     */
    public int MoveAnimStep = 0;
    public int TranformAnimStep = 0;
    public Boolean cursorFixed = false;

    public Board Board;
    public Board HelpBoard;

    DelayedAutoMove DelayedAutoMove;
    Cursor cursor;
    long lastDelayedAnimationTimeStamp;

    public boolean drawDrops = false;
    public boolean isWin = false;

    public boolean LowFrameRate = false;
    public boolean SfxEnabled = true;
    public boolean ShowTrace = true;
    /**
     * Visible fading trace; LastMoveTraceList keeps the last run's segments for replay.
     */
    List<TraceSegment> TraceList = new LinkedList<>();
    List<TraceSegment> LastMoveTraceList = new LinkedList<>();
    float FadeStep = 2;
    /**
     * Toggles 0/1 so that only every second segment is stored.
     */
    int AddCounter = 0;
    int LastFigure = 1;

    /**
     * One ghost sprite position. Alpha is scaled by 2.56/2.8, so step 100 becomes about 91.4.
     */
    class TraceSegment {
        public float alpha;
        public Rect sourceRect;
        public RectF destRect;

        public TraceSegment(Rect source, RectF dest, float alpha) {
            this.sourceRect = source;
            this.destRect = dest;
            this.alpha = (float) (alpha * 2.56 / 2.8);
        }
    }

    List<Explosion> explosions = new LinkedList<>();

    /**
     * One explosion played from a sprite sheet on a single cell. frame is elapsed divided by
     * frameDuration, capped at frameCount; the update after frame reaches frameCount marks the
     * explosion finished, and the constructor plays the boom sound.
     */
    class Explosion {

        int frame = 0;
        int frameCount = 81;
        float frameDuration = 60.0f / 81;
        float elapsed;
        boolean finished = false;
        RectF bounds;
        float startNanos;

        public Explosion(int xx, int yy) {
            bounds = new RectF(xx * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, yy * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (xx + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize, (yy + 1) * GameGlobals.Runtime.destSpriteSize + GameGlobals.Runtime.borderSize);
            startNanos = System.nanoTime();
            GameGlobals.Sfx.Boom();
        }

        public void update() {
            // The delta is measured from construction, not from the previous update, and is added
            // to elapsed on every call.
            float deltaNanos = System.nanoTime() - startNanos;
            float deltaSeconds = deltaNanos / 1000000000.0f;


            if (frame >= frameCount) {
                finished = true;
                return;
            }

            elapsed += deltaSeconds;
            if ((frame = (int) (elapsed / frameDuration)) > frameCount) {
                frame = frameCount;
            }
        }

        public void draw(Canvas canvas) {
            if (GameGlobals.Runtime.explosion == null)
                return;

            // sprite sheet of 100x100 frames, 9 per row
            Rect source = new Rect(0, 0, 100, 100);
            // Nine frames per row: frame 10 reads column 1, row 1, i.e. offset (100,100), which
            // Dens 2 scales to 200–400.
            int offX = frame % 9;
            int offY = frame / 9;
            source.offsetTo(offX * 100, offY * 100);

            source.left *= GameGlobals.Runtime.Dens;
            source.right *= GameGlobals.Runtime.Dens;
            source.top *= GameGlobals.Runtime.Dens;
            source.bottom *= GameGlobals.Runtime.Dens;


            canvas.drawBitmap(GameGlobals.Runtime.explosion, source, bounds, null);
        }

    }

    Random rand = new Random();

    /**
     * A rain drop or a balloon for the end-of-game effect, recycled through reset instead of being
     * reallocated.
     */
    class Drop {
        float x;
        float y;
        int height;
        int width;

        float speed;

        boolean isBalloon;
        int balloonType;

        public Drop(boolean isBalloon) {
            this.isBalloon = isBalloon;

            reset();
        }

        /**
         * Balloons start below the board and rise at 1.5–3.5 per frame, using one of 5 bitmaps.
         * Drops start above the top edge and fall at 1–2 per frame. Balloon x spans SizeX columns,
         * while drop x uses SizeY.
         */
        void reset() {
            if (isBalloon) {
                width = 60;
                height = 90;
                balloonType = rand.nextInt(5);

                x = rand.nextInt((int) (Board.SizeX * GameGlobals.Runtime.destSpriteSize * GameGlobals.Runtime.Dens));
                y = GameGlobals.Runtime.destSpriteSize * Board.SizeY * GameGlobals.Runtime.Dens + height + rand.nextInt(height);
                speed = (float) (-1 * (rand.nextFloat() * 2) - 1.5f);
            } else {
                width = 40;
                height = 78;
                x = rand.nextInt((int) (Board.SizeY * GameGlobals.Runtime.destSpriteSize * GameGlobals.Runtime.Dens));
                y = -height - rand.nextInt(height * 2);
                speed = 1 + rand.nextFloat();
            }
        }
    }

    int maxDrops = 10;
    List<Drop> drops = new ArrayList<>();

    /**
     * Easing per tenth of progress: slow start, fastest in the middle, slowest at the end.
     */
    int[] speedTable = {5, 6, 7, 8, 8, 8, 7, 6, 5, 3};
}
