/*
 * Draws a status panel as a custom Android View, with white text over a gray copy offset by one
 * pixel as a shadow. In survive mode it shows moves-to-invaders and moves-to-help counters. In
 * other modes it shows, for each side, a piece sprite with the number of that side's pieces
 * missing from the board, plus standoff information when that setting is on. Both layouts end with
 * a whose-move label, an optional online timer and a move sprite cut from the shared sprite sheet.
 * RefreshState and RefreshTime only update fields, and onDraw reads them through DrawState.
 */
package com.GalreLix.Checkers.Interface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.GalreLix.Checkers.Logic.Board;
import com.GalreLix.Checkers.Logic.Enums.FigureId;
import com.GalreLix.Checkers.Logic.Enums.GameTypes;
import com.GalreLix.Checkers.Logic.GameGlobals;
import com.GalreLix.Checkers.R;

public class StateViewLeft extends View {
	Paint Paint = new Paint();
	Paint PaintShadow = new Paint();
	/**
	 * Piece sprites are drawn with this bitmap-filtering paint so they scale smoothly, while the
	 * move tag is drawn with a null paint.
	 */
	Paint paintFilter = new Paint(Paint.FILTER_BITMAP_FLAG);
	int blackCount = 0;
	int whiteCount = 0;
	/**
	 * Column index into the horizontal sprite strip figuresTransp; RefreshState leaves it as its
	 * chosen figure id minus 2.
	 */
	int moveSpriteId = 0;
	Context Context;
	float TextSize;
	/**
	 * Left margin and vertical base offset for every row, 14 units scaled by screen density.
	 */
	float Border;
	public boolean UndoIsPressed = false;
	public boolean CanUndo = false;
	/**
	 * A value of -1 means no timer; DrawState appends a time only when it is zero or more.
	 */
	int P1Time = -1;
	int P2Time = -1;

	public StateViewLeft(Context context) {
		super(context);
		Paint.setColor(Color.WHITE);

		// Text is 21 density-scaled units in survive mode or when orientation is fixed, and 28
		// when orientation may change.
		if (GameTypes.IsSurvive()) {
			TextSize = 21 * GameGlobals.Runtime.Dens;
		} else {
			float wa = GameGlobals.WaitBeforeAutoMoveSeconds;
			if (GameGlobals.Runtime.AllowChangeOrientation)
				TextSize = 28 * GameGlobals.Runtime.Dens;
			else
				TextSize = 21 * GameGlobals.Runtime.Dens;
		}

		Paint.setTextSize(TextSize);
		Paint.setAntiAlias(true);

		Context = context;

		Border = 14 * GameGlobals.Runtime.Dens;
		PaintShadow.setColor(Color.GRAY);

		PaintShadow.setTextSize(TextSize);
		PaintShadow.setAntiAlias(true);
	}

	/**
	 * Rows are spaced one TextSize apart from a base line. With Dens 1, TextSize 21 and Border 14,
	 * the non-survive baselines are 35, 56, 77, 98 and 119, for black count, white count, whose
	 * move, standoff moves and the repeat notice.
	 */
	void DrawState(Canvas canvas) {
		float spriteSizeDrawMoveTag = this.TextSize * 1;

		if (GameTypes.IsSurvive()) {

			float startX = Border;
			float verticalLineHeight = Border * 2;
			float startY = 0;
			float growvalue = startY + verticalLineHeight;
			// The trailing spaces widen the drawn text. This first survive row is skipped in blue
			// and online games.
			String text = Context.getString(R.string.movetoinvaders) + GameGlobals.Runtime.MovesToInvader + "    ";
			if (!GameTypes.IsBlue() && !GameTypes.IsOnline()) {
				canvas.drawText(text, 0, text.length(), startX + 1, growvalue + 1, PaintShadow);
				canvas.drawText(text, 0, text.length(), startX, growvalue, Paint);
			}

			startX = Border;
			startY += startX * 2;
			startY += TextSize;

			text = Context.getString(R.string.movetohelp) + GameGlobals.Runtime.MovesToHelp + "    ";
			canvas.drawText(text, 0, text.length(), startX + 1, startY + 1, PaintShadow);
			canvas.drawText(text, 0, text.length(), startX, startY, Paint);

			String timerText = "";

			// When both times are zero or more, the P2 value replaces the P1 value, so at most one
			// time is shown.
			if (GameTypes.IsOnline()) {
				if (P1Time >= 0) {
					timerText = "" + P1Time + " ";
				} else
					timerText = "";
				if (P2Time >= 0) {
					timerText = "" + P2Time + " ";
				}
			}

			startX = Border;
			startY = startX * 2;
			startY += TextSize * 2;

			text = Context.getString(R.string.whomove) + timerText;
			canvas.drawText(text, 0, text.length(), startX + 1, startY + 1, PaintShadow);
			canvas.drawText(text, 0, text.length(), startX, startY, Paint);

			// The move tag is placed right after the measured label width and raised 0.8 of its
			// size above the baseline, so it lines up with the text. Example: baseline 28 + 42 =
			// 70 gives a top of 70 - 16.8 = 53.2.
			startX += Paint.measureText(text);
			startY = Border * 2;
			startY += TextSize * 2;

			startY -= spriteSizeDrawMoveTag * 0.8f;

			// Square cells of sourceSpriteSize sit side by side, so column n spans n*size to
			// (n+1)*size.
			Rect sourceMoveTag = new Rect(moveSpriteId * GameGlobals.Runtime.sourceSpriteSize, 0, (moveSpriteId + 1)
					* GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);
			RectF destinationMoveTag = new RectF(startX, startY, startX + spriteSizeDrawMoveTag, startY
					+ spriteSizeDrawMoveTag);
			canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, sourceMoveTag, destinationMoveTag, null);

		} else {
			float spriteSizeDraw = this.TextSize;
			float startX = Border;
			float startY = Border / 2;
			startX = Border;
			startY += startX * 2;
			// Raising the sprite 0.85 of its size above the first baseline of 35 puts its top at
			// 35 - 17.85 = 17.15.
			startY -= spriteSizeDraw * 0.85f;

			Rect source = new Rect(0, 0, GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);
			RectF destination = new RectF(startX, startY, startX + spriteSizeDraw, startY + spriteSizeDraw);
			canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, source, destination, paintFilter);

			// The count text starts one TextSize to the right, just past the sprite.
			startX = startX + TextSize;
			startY = Border / 2;
			startY += Border * 2;
			String text = " x " + blackCount + "    ";
			canvas.drawText(text, 0, text.length(), startX + 1, startY + 1, PaintShadow);
			canvas.drawText(text, 0, text.length(), startX, startY, Paint);

			startX = Border;
			startY = Border / 2;
			startX = Border;
			startY += startX * 2;
			startY += TextSize - spriteSizeDraw * 0.85f;
			// Column 1 of the strip goes beside the white count, and column 0 beside the black
			// count.
			source = new Rect(GameGlobals.Runtime.sourceSpriteSize, 0, GameGlobals.Runtime.sourceSpriteSize * 2, GameGlobals.Runtime.sourceSpriteSize);
			destination = new RectF(startX, startY, startX + spriteSizeDraw, startY + spriteSizeDraw);
			canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, source, destination, paintFilter);

			startX = startX + TextSize;
			startY = Border / 2;
			startY += Border * 2;
			startY += TextSize;

			text = " x " + whiteCount + "    ";
			canvas.drawText(text, 0, text.length(), startX + 1, startY + 1, PaintShadow);
			canvas.drawText(text, 0, text.length(), startX, startY, Paint);

			// -1 in StandOffMovesRemain hides the standoff counter even when the setting is on.
			if (GameGlobals.Settings.IsStandoffOn && GameGlobals.Runtime.StandOffMovesRemain != -1) {
				startX = Border;
				startY = Border / 2;
				startY += startX * 2;
				startY += TextSize * 3;

				text = Context.getString(R.string.movestostandoff) + GameGlobals.Runtime.StandOffMovesRemain;
				canvas.drawText(text, 0, text.length(), startX + 1, startY + 1, PaintShadow);
				canvas.drawText(text, 0, text.length(), startX, startY, Paint);
			}

			String timerText = "";

			if (GameTypes.IsOnline()) {
				if (P1Time >= 0) {
					timerText = "" + P1Time + " ";
				} else
					timerText = "";
				if (P2Time >= 0) {
					timerText = "" + P2Time + " ";
				}
			}

			startX = Border;
			startY = Border / 2;
			startY += startX * 2;

			startY += TextSize * 2;

			text = Context.getString(R.string.whomove) + timerText;
			canvas.drawText(text, 0, text.length(), startX + 1, startY + 1, PaintShadow);
			canvas.drawText(text, 0, text.length(), startX, startY, Paint);
			startX += Paint.measureText(text);

			startY = Border / 2;
			startY += Border * 2;
			startY += TextSize * 2;

			startY -= spriteSizeDraw * 0.85f;

			Rect sourceMoveTag = new Rect(moveSpriteId * GameGlobals.Runtime.sourceSpriteSize, 0, (moveSpriteId + 1)
					* GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);
			RectF destinationMoveTag = new RectF(startX, startY, startX + spriteSizeDrawMoveTag, startY
					+ spriteSizeDrawMoveTag);
			canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, sourceMoveTag, destinationMoveTag, null);

			if (GameGlobals.Settings.IsStandoffOn && GameGlobals.Runtime.StandoffHaveRepeats) {
				startX = Border;
				startY = Border / 2;
				startY += startX * 2;
				startY += TextSize * 4;

				String text2 = Context.getString(R.string.waspositionrepeat);
				canvas.drawText(text2, 0, text2.length(), startX + 1, startY + 1, PaintShadow);
				canvas.drawText(text2, 0, text2.length(), startX, startY, Paint);

			}

		}
	}

	/**
	 * When recount is set, board cells holding ids 2 or 4 are tallied as black and ids 3 or 5 as
	 * white. Each tally is subtracted from the board's totals, so a total of 12 with 9 on the
	 * board gives 3. The two counts are swapped when UpIsBlack is false. The move sprite is
	 * recomputed on every call, even without recount.
	 */
	public void RefreshState(Board board, boolean sameMoveLocal, boolean recount) {
		if (recount) {
			blackCount = 0;
			whiteCount = 0;

			for (int x = 0; x < board.SizeX; x++)
				for (int y = 0; y < board.SizeY; y++) {
					int valueId = board.Board[x][y];
					if (valueId == 2 || valueId == 4)
						blackCount++;
					if (valueId == 3 || valueId == 5)
						whiteCount++;
				}

			blackCount = board.TotalBlackCount - blackCount;
			whiteCount = board.TotalWhiteCount - whiteCount;
			if (!GameGlobals.Runtime.UpIsBlack) {
				int t = blackCount;
				blackCount = whiteCount;
				whiteCount = t;
			}
		}

		// Outside pair games, the id follows whether sameMoveLocal matches the mover:
		// MovePlayerOne with sameMoveLocal gives 2, and without it gives 3. In pair games, only
		// MovePlayerOne decides.
		if (!GameTypes.IsPair())
			if (GameGlobals.Runtime.MovePlayerOne) {
				moveSpriteId = sameMoveLocal ? 2 : 3;
			} else {
				moveSpriteId = sameMoveLocal ? 3 : 2;
			}
		else {
			moveSpriteId = GameGlobals.Runtime.MovePlayerOne ? 3 : 2;
		}

		if (!GameGlobals.Runtime.UpIsBlack)
			moveSpriteId = FigureId.InverseColor(moveSpriteId);

		// Ids 2 and 3 become strip columns 0 and 1.
		moveSpriteId = moveSpriteId - 2; // white or black move sprite

	}

	/**
	 * The view is not invalidated here, so new times appear only on the next onDraw.
	 */
	public void RefreshTime(int timeP1withAgent, int timeP2withAgent) {
		P1Time = timeP1withAgent;
		P2Time = timeP2withAgent;
	}

	@Override
	public void onDraw(Canvas canvas) {
		DrawState(canvas);
	}
}
