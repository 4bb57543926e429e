/*
 * Paints a text overlay for the board. In normal play it shows two rows pairing a piece sprite
 * with a captured count, an optional standoff countdown, a turn line and an optional repeat
 * notice. In survive mode it shows move counters and the turn line instead. updateCounts fills the
 * tallies and spriteIndex from a Board and renderer flags, and setTimes stores clock values.
 * onDraw then renders whatever those calls last left. The constructor reads
 * AppState.boardRenderer.screenDensity, so the renderer must exist before this view is built.
 */
package app.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.GalreLix.Checkers.Logic.Enums.FigureId;
import app.game.GameTypes;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.Board;

/**
 * Draws the capture tally, or in survive mode the moves to the invaders and to help, plus a turn
 * line ending in a piece sprite. All positions come from margin and textSize.
 */
public class ScoreView extends View {
   Paint textPaint = new Paint();
   Paint shadowPaint = new Paint();
   Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
   /**
    * Captured-piece tallies, filled by updateCounts; they trade places when upIsBlack is false.
    */
   int blackCount = 0;
   int whiteCount = 0;
   /**
    * Column of the piece sheet used for the turn-line sprite. updateCounts leaves it as the chosen
    * piece code minus 2.
    */
   int spriteIndex = 0;
   /**
    * Text height in pixels, 20 times screenDensity; at density 2 it is 40.
    */
   float textSize;
   Context context;
   public boolean showCounts = false;
   public boolean showHints = false;
   /**
    * Left edge of every line; doubled, it also sets the first baseline.
    */
   float margin;
   /**
    * The players' clock times in seconds; -1 means none. In online mode, only values of 0 or more
    * are appended to the turn line.
    */
   int p1Time = -1;
   int p2Time = -1;

   public ScoreView(Context context) {
      super(context);
      this.textPaint.setColor(Color.WHITE);
      // All three branches assign the same 20 × density value, so neither the game type nor
      // auto-rotate changes the size.
      if (!GameTypes.isSurvive()) {
         if (BoardRenderer.useAutoRotate) {
            this.textSize = 20.0F * AppState.boardRenderer.screenDensity;
         } else {
            this.textSize = 20.0F * AppState.boardRenderer.screenDensity;
         }
      } else {
         this.textSize = 20.0F * AppState.boardRenderer.screenDensity;
      }

      this.textPaint.setTextSize(this.textSize);
      this.textPaint.setAntiAlias(true);
      this.context = context;
      this.margin = 14.0F * AppState.boardRenderer.screenDensity;
      this.shadowPaint.setColor(Color.GRAY);
      this.shadowPaint.setTextSize(this.textSize);
      this.shadowPaint.setAntiAlias(true);
   }

   /**
    * Baselines are stacked one textSize apart. In survive mode, with margin 28 and textSize 40,
    * the three lines sit at 56, 96 and 136. In normal play a top of margin/2 is added, giving 70
    * and 110 for the tallies, 150 for the turn line, 190 for the standoff count and 230 for the
    * repeat notice.
    */
   void drawScores(Canvas c) {
      // every text line is drawn twice: a grey shadow shifted by this offset, then the white text
      float offset = 1.0F;
      // The sprite is exactly one text line tall, which lets text start textSize to its right.
      float spriteSize = this.textSize * 1.0F;
      String suffix = "";
      String line;
      float x;
      float y;
      Rect src;
      RectF dst;
      if (GameTypes.isSurvive()) {
         x = this.margin;
         y = x * 2.0F + 0.0F;
         line = this.context.getString(R.string.movetoinvaders) + AppState.boardRenderer.movesToInvader + "    ";
         // The invaders line is drawn only for game types that are neither blue nor online, while
         // the help line below is always drawn.
         if (!GameTypes.isBlue() && !GameTypes.isOnline()) {
            c.drawText(line, 0, line.length(), x + offset, y + offset, this.shadowPaint);
            c.drawText(line, 0, line.length(), x, y, this.textPaint);
         }

         x = this.margin;
         y = 0.0F + x * 2.0F + this.textSize;
         line = this.context.getString(R.string.movetohelp) + AppState.boardRenderer.movesToHelp + "    ";
         c.drawText(line, 0, line.length(), x + offset, y + offset, this.shadowPaint);
         c.drawText(line, 0, line.length(), x, y, this.textPaint);
         // A non-negative p2Time replaces p1Time instead of joining it: times 30 and 12 give "12
         // ", 30 and -1 give "30 ", and both -1 give no suffix.
         if (GameTypes.isOnline()) {
            suffix = this.p1Time >= 0 ? this.p1Time + " " : "";
            if (this.p2Time >= 0) {
               suffix = this.p2Time + " ";
            }
         }

         x = this.margin;
         y = 0.0F + x * 2.0F + this.textSize * 2.0F;
         line = this.context.getString(R.string.whomove) + suffix;
         c.drawText(line, 0, line.length(), x + offset, y + offset, this.shadowPaint);
         c.drawText(line, 0, line.length(), x, y, this.textPaint);
         // The sprite starts where the measured turn text ends. Its top is raised 0.8 sprite
         // heights above the baseline, so only a fifth of it hangs below the text.
         x = this.margin + this.textPaint.measureText(line);
         y = 0.0F + this.margin * 2.0F + this.textSize * 2.0F - 0.8F * spriteSize;
         // Source cell spriteIndex in the sheet's top row, each cell pieceSheetCellSize pixels
         // square.
         src = new Rect(this.spriteIndex * AppState.boardRenderer.pieceSheetCellSize, 0, (this.spriteIndex + 1) * AppState.boardRenderer.pieceSheetCellSize, AppState.boardRenderer.pieceSheetCellSize);
         dst = new RectF(x, y, x + spriteSize, spriteSize + y);
         // Passing a null paint draws this sprite without the filtering flag that the tally
         // sprites use.
         c.drawBitmap(AppState.boardRenderer.pieceSheetBitmap, src, dst, null);
      } else {
         x = this.margin;
         // Shifts the whole normal layout down by half a margin compared with survive mode.
         float top = x / 2.0F;
         // Raises each sprite so its bottom sits 0.15 sprite heights below its text baseline.
         float iconShift = spriteSize * 0.85F;
         y = top + x * 2.0F - iconShift;
         // The first tally row uses sheet column 0 and the second uses column 1.
         src = new Rect(0, 0, AppState.boardRenderer.pieceSheetCellSize, AppState.boardRenderer.pieceSheetCellSize);
         dst = new RectF(x, y, x + spriteSize, y + spriteSize);
         c.drawBitmap(AppState.boardRenderer.pieceSheetBitmap, src, dst, this.bitmapPaint);
         // The text begins one textSize right of the margin, just past the sprite.
         x = this.margin + this.textSize;
         y = top + this.margin * 2.0F;
         line = " x " + this.blackCount + "    ";
         c.drawText(line, 0, line.length(), x + offset, y + offset, this.shadowPaint);
         c.drawText(line, 0, line.length(), x, y, this.textPaint);
         x = this.margin;
         y = top + x * 2.0F + this.textSize - iconShift;
         src = new Rect(AppState.boardRenderer.pieceSheetCellSize, 0, 2 * AppState.boardRenderer.pieceSheetCellSize, AppState.boardRenderer.pieceSheetCellSize);
         dst = new RectF(x, y, x + spriteSize, y + spriteSize);
         c.drawBitmap(AppState.boardRenderer.pieceSheetBitmap, src, dst, this.bitmapPaint);
         x = this.margin + this.textSize;
         y = top + this.margin * 2.0F + this.textSize;
         line = " x " + this.whiteCount + "    ";
         c.drawText(line, 0, line.length(), x + offset, y + offset, this.shadowPaint);
         c.drawText(line, 0, line.length(), x, y, this.textPaint);
         // A standOffMovesRemain of -1 means no standoff count, so the line is skipped.
         if (AppState.settings.IsStandoffOn && AppState.boardRenderer.standOffMovesRemain != -1) {
            x = this.margin;
            // The standoff line is drawn before the turn line in code but sits one row below it,
            // on row 3.
            y = top + x * 2.0F + this.textSize * 3.0F;
            line = this.context.getString(R.string.movestostandoff) + AppState.boardRenderer.standOffMovesRemain;
            c.drawText(line, 0, line.length(), x + offset, y + offset, this.shadowPaint);
            c.drawText(line, 0, line.length(), x, y, this.textPaint);
         }

         if (GameTypes.isOnline()) {
            suffix = this.p1Time >= 0 ? this.p1Time + " " : "";
            if (this.p2Time >= 0) {
               suffix = this.p2Time + " ";
            }
         }

         x = this.margin;
         y = top + x * 2.0F + this.textSize * 2.0F;
         line = this.context.getString(R.string.whomove) + suffix;
         c.drawText(line, 0, line.length(), x + offset, y + offset, this.shadowPaint);
         c.drawText(line, 0, line.length(), x, y, this.textPaint);
         x = this.margin + this.textPaint.measureText(line);
         y = top + this.margin * 2.0F + this.textSize * 2.0F - iconShift;
         src = new Rect(this.spriteIndex * AppState.boardRenderer.pieceSheetCellSize, 0, (this.spriteIndex + 1) * AppState.boardRenderer.pieceSheetCellSize, AppState.boardRenderer.pieceSheetCellSize);
         dst = new RectF(x, y, x + spriteSize, spriteSize + y);
         c.drawBitmap(AppState.boardRenderer.pieceSheetBitmap, src, dst, null);
         // The repeat notice takes row 4, below the standoff line.
         if (AppState.settings.IsStandoffOn && AppState.boardRenderer.standoffHaveRepeats) {
            x = this.margin;
            y = top + 2.0F * x + this.textSize * 4.0F;
            line = this.context.getString(R.string.waspositionrepeat);
            c.drawText(line, 0, line.length(), x + offset, y + offset, this.shadowPaint);
            c.drawText(line, 0, line.length(), x, y, this.textPaint);
         }
      }

   }

   /**
    * With recompute false the tallies are kept and only the turn sprite is updated. Otherwise each
    * tally is the side's total minus its pieces still on the board. For example, a TotalBlackCount
    * of 12 with 9 black men or kings left gives blackCount 3. The sprite code is 3 or 2, chosen
    * from movePlayerOne, swapped and the pair mode.
    */
   public void updateCounts(Board board, boolean swapped, boolean recompute) {
      // Code 3 is used as the starting value of the non-pair branch and as the player-one code in
      // pair mode.
      int offset = 3;
      if (recompute) {
         this.blackCount = 0;
         this.whiteCount = 0;

         for(int i = 0; i < board.SizeX; ++i) {
            for(int j = 0; j < board.SizeY; ++j) {
               int pieceAtIJ = board.Board[i][j];
               switch(pieceAtIJ) {
               case FigureId.BlackSha:
               case FigureId.BlackDamka:
                  ++this.blackCount;
                  break;
               case FigureId.WhiteSha:
               case FigureId.WhiteDamka:
                  ++this.whiteCount;
                  break;
               }
            }
         }

         // captured pieces: the side's total minus what is still on the board
         this.blackCount = board.TotalBlackCount - this.blackCount;
         this.whiteCount = board.TotalWhiteCount - this.whiteCount;
         // When upIsBlack is false, the two tallies trade places, matching the sprite
         // flip below.
         if (!AppState.boardRenderer.upIsBlack) {
            int tmp = this.whiteCount;
            this.whiteCount = this.blackCount;
            this.blackCount = tmp;
         }
      }

      int piece;
      // Outside pair mode, player one gets 3 unless swapped, which gives 2. The other player gets
      // 2 unless swapped, which keeps the starting 3.
      if (!GameTypes.isPair()) {
         int spriteIndex = offset;
         if (AppState.boardRenderer.movePlayerOne) {
            if (!swapped) {
               spriteIndex = 3;
            } else {
               spriteIndex = 2;
            }

            this.spriteIndex = spriteIndex;
         } else {
            if (!swapped) {
               spriteIndex = 2;
            }

            this.spriteIndex = spriteIndex;
         }
      } else {
         if (AppState.boardRenderer.movePlayerOne) {
            piece = 1;
         } else {
            piece = 0;
         }

         // In pair mode, movePlayerOne picks 3 and otherwise 2, with no effect from
         // swapped.
         if (piece != 0) {
            piece = offset;
         } else {
            piece = 2;
         }

         this.spriteIndex = piece;
      }

      // The colour is inverted when black is not at the top, matching the tally swap above.
      if (!AppState.boardRenderer.upIsBlack) {
         this.spriteIndex = FigureId.InverseColor(this.spriteIndex);
      }

      piece = this.spriteIndex;
      // Shifting by 2 turns codes 2 and 3 into sheet columns 0 and 1.
      this.spriteIndex = piece - 2;
   }

   /**
    * The new values appear in the next onDraw pass; the view redraws with no other action taken
    * here.
    */
   public void setTimes(int p1, int p2) {
      this.p1Time = p1;
      this.p2Time = p2;
   }

   @Override
   public void onDraw(Canvas c) {
      this.drawScores(c);
   }
}
