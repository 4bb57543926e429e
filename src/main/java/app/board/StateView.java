/*
 * Draws the icon strip and status text beside the board. It picks which icons appear from the
 * GameTypes checks and the settings, and picks coloured or grey variants from the can and pressed
 * flags. In portrait it also writes captured-piece counts, the turn line and mode-specific
 * counters. The isOver hit tests call the same rectangle methods that place the icons, so what is
 * drawn and what responds to touch match, including the smaller pressed rectangles.
 * updateFromBoard and setTimes only store values in fields for onDraw to read later; neither asks
 * for a redraw.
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
 * Draws the menu, undo, redo, chat and avatar icons, the captured-piece counts and the turn
 * indicator. All geometry comes from AppState.boardRenderer, which must exist before this view is
 * built.
 */
public class StateView extends View {

    /**
     * Kept to resolve the localized label strings in drawState.
     */
    Context context;

    public StateView(Context context) {
        super(context);

        // The Paint fields are declared further down but are already built here, because Java runs
        // field initializers before the constructor body.
        textPaint.setColor(Color.WHITE);
        // Sizes are in dp, scaled by screenDensity. At density 2, text is 40 px, or 36 px on large
        // screens outside survive mode.
        if (GameTypes.isSurvive())
        {
            textSize = 20 * AppState.boardRenderer.screenDensity;
        }
        else
            if (BoardRenderer.isLargeScreen)
            {
                textSize = 18 * AppState.boardRenderer.screenDensity;
            }
            else
            {
                textSize = 20 * AppState.boardRenderer.screenDensity;
            }
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        // shadowPaint shares the text size and is drawn one pixel right and down before textPaint,
        // which gives every label a grey shadow.
        shadowPaint.setColor(Color.GRAY);
        shadowPaint.setTextSize(textSize);
        shadowPaint.setAntiAlias(true);

        this.context = context;
        // 14 dp, which is 28 px at density 2. It offsets every icon and text line from the view
        // edges and separates landscape rows.
        padding = 14 * AppState.boardRenderer.screenDensity;
    }

    Paint textPaint = new Paint();
    Paint shadowPaint = new Paint();
    /**
     * FILTER_BITMAP_FLAG smooths icons and piece sprites as they are scaled from bitmap size into
     * the computed rectangles.
     */
    Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    float textSize;
    float padding;

    /**
     * Captured-piece counts from updateFromBoard, already swapped to match the board orientation.
     * Only the portrait layout outside survive mode shows them.
     */
    int blackCount = 0;
    int whiteCount = 0;

    /**
     * Column of pieceSheetBitmap used for the turn sprite. Sheet cells sit side by side, and cell
     * n spans n * cellSize to (n + 1) * cellSize horizontally.
     */
    int turnIndex = 0;

    /**
     * undoPressed keeps the coloured icon and also shrinks its rectangle, while canUndo alone only
     * picks the coloured icon. The redo pair works the same way.
     */
    public boolean undoPressed = false;
    public boolean canUndo = false;

    public boolean redoPressed = false;
    public boolean canRedo = false;

    /**
     * -1 means no time. drawState appends these to the turn label only when isOnline.
     */
    int p1Time = -1;
    int p2Time = -1;

    void drawState(Canvas canvas)
    {
        // The undo icon is skipped in the listed modes or when the cancel-move setting is off.
        // When isShashkyReplay is true it is drawn regardless.
        if ((GameTypes.isCVC() || GameTypes.isBlue() || GameTypes.isOnline() ||
            GameTypes.isSurvive() || !AppState.settings.IsCancelMoveOn) && !GameTypes.isShashkyReplay())
        {
        }
        else
        {
            // The source rect comes from undoIconBitmap but is also used for
            // undoIconBwBitmap. Both bitmaps need the same size, or the grey undo icon is
            // cropped or stretched.
            Rect bounds = new Rect(0, 0, AppState.boardRenderer.undoIconBitmap.getWidth(), AppState.boardRenderer.undoIconBitmap.getHeight());
            if (canUndo || undoPressed)
            {
                canvas.drawBitmap(AppState.boardRenderer.undoIconBitmap, bounds, getUndoRect(), bitmapPaint);
            }
            else
            {
                canvas.drawBitmap(AppState.boardRenderer.undoIconBwBitmap, bounds, getUndoRect(), bitmapPaint);
            }
        }

        // Redo appears only when isShashkyReplay is true. The grey form is used when neither
        // canRedo nor redoPressed is set.
        if (GameTypes.isShashkyReplay())
        {
            // redoIconBwBitmap is drawn with the bounds of redoIconBitmap, so the two need
            // the same size.
            Rect bounds = new Rect(0, 0, AppState.boardRenderer.redoIconBitmap.getWidth(), AppState.boardRenderer.redoIconBitmap.getHeight());
            if (!canRedo && !redoPressed)
            {
                canvas.drawBitmap(AppState.boardRenderer.redoIconBwBitmap, bounds, getRedoRect(), bitmapPaint);
            }
            else
            {
                canvas.drawBitmap(AppState.boardRenderer.redoIconBitmap, bounds, getRedoRect(), bitmapPaint);
            }
        }

        // In these two modes the chat icon takes the undo rectangle, so isOverUndo also detects
        // chat taps. The two icons overlap only if isShashkyReplay is true as well.
        if (GameTypes.isBlue() || GameTypes.isOnline())
        {
            if (AppState.settings.IsChatEnabled)
            {
                // Each chat variant is drawn with its own bounds, so the two bitmaps may differ in
                // size.
                if (AppState.boardRenderer.hasUnreadChatMessage)
                {
                    Rect bounds = new Rect(0, 0, AppState.boardRenderer.chatNewMessageIconBitmap.getWidth(), AppState.boardRenderer.chatNewMessageIconBitmap.getHeight());
                    canvas.drawBitmap(AppState.boardRenderer.chatNewMessageIconBitmap, bounds, getUndoRect(), bitmapPaint);
                }
                else
                {
                    Rect bounds = new Rect(0, 0, AppState.boardRenderer.chatIconBitmap.getWidth(), AppState.boardRenderer.chatIconBitmap.getHeight());
                    canvas.drawBitmap(AppState.boardRenderer.chatIconBitmap, bounds, getUndoRect(), bitmapPaint);
                }
            }

            // With a null avatar nothing is drawn, but getOpponentAvatarRect still returns a
            // rectangle for touches, since it only compares references.
            if (AppState.boardRenderer.opponentAvatarIconBitmap != null)
            {
                Rect bounds = new Rect(0, 0, AppState.boardRenderer.opponentAvatarIconBitmap.getWidth(), AppState.boardRenderer.opponentAvatarIconBitmap.getHeight());
                canvas.drawBitmap(AppState.boardRenderer.opponentAvatarIconBitmap, bounds, getOpponentAvatarRect(), bitmapPaint);
            }
        }

        if (GameTypes.isShashkyReplay())
        {
            if (AppState.boardRenderer.opponentAvatarIconBitmap != null)
            {
                Rect bounds = new Rect(0, 0, AppState.boardRenderer.opponentAvatarIconBitmap.getWidth(), AppState.boardRenderer.opponentAvatarIconBitmap.getHeight());
                canvas.drawBitmap(AppState.boardRenderer.opponentAvatarIconBitmap, bounds, getOpponentAvatarRect(), bitmapPaint);
            }
        }

        // The menu icon is drawn in every mode and orientation.
        Rect bounds = new Rect(0, 0, AppState.boardRenderer.menuIconBitmap.getWidth(), AppState.boardRenderer.menuIconBitmap.getHeight());
        canvas.drawBitmap(AppState.boardRenderer.menuIconBitmap, bounds, getMenuRect(), bitmapPaint);

        // Text and counts are drawn only in portrait.
        if (AppState.boardRenderer.isPortrait)
        {
            // Survive mode writes three baselines at padding * 2, plus stepY and plus 2 * stepY.
            // With textSize 40 and padding 28 they fall at 56, 96 and 136. The first line is
            // hidden when isBlue or isOnline, but its slot stays, so the lines below do not move
            // up.
            if (GameTypes.isSurvive())
            {
                String addString;
                float pieceSize = textSize;
                float stepY = textSize;

                addString = context.getString(R.string.movetoinvaders) + AppState.boardRenderer.movesToInvader + "    ";
                if (!GameTypes.isBlue() && !GameTypes.isOnline())
                {
                    canvas.drawText(addString, 0, addString.length(), padding + 1, padding * 2 + 1, shadowPaint);
                    canvas.drawText(addString, 0, addString.length(), padding, padding * 2, textPaint);
                }

                addString = context.getString(R.string.movetohelp) + AppState.boardRenderer.movesToHelp + "    ";
                canvas.drawText(addString, 0, addString.length(), padding + 1, padding * 2 + stepY + 1, shadowPaint);
                canvas.drawText(addString, 0, addString.length(), padding, padding * 2 + stepY, textPaint);

                // in online mode the second player's time wins over the first's
                addString = context.getString(R.string.whomove) + (GameTypes.isOnline() ? (p2Time >= 0 ? p2Time + " " : (p1Time >= 0 ? p1Time + " " : "")) : "" );
                canvas.drawText(addString, 0, addString.length(), padding + 1, padding * 2 + stepY * 2 + 1, shadowPaint);
                canvas.drawText(addString, 0, addString.length(), padding, padding * 2 + stepY * 2, textPaint);
                // The turn sprite starts right after the measured label, trailing spaces included.
                // Its top sits 0.8 * pieceSize above the baseline, so with textSize 40 it spans
                // from 32 px above to 8 px below the line.
                float horzOffsetLarge = padding + textPaint.measureText(addString);
                float vertOffsetLarge = padding * 2 + stepY * 2 - (pieceSize * 0.8f);

                // turnIndex 0 takes the first sheet cell and 1 takes the second.
                Rect srcRectLarge = new Rect(turnIndex * AppState.boardRenderer.pieceSheetCellSize, 0, (turnIndex + 1) * AppState.boardRenderer.pieceSheetCellSize, AppState.boardRenderer.pieceSheetCellSize);
                RectF dstRectLarge = new RectF(horzOffsetLarge, vertOffsetLarge, horzOffsetLarge + pieceSize, vertOffsetLarge + pieceSize);
                canvas.drawBitmap(AppState.boardRenderer.pieceSheetBitmap, srcRectLarge, dstRectLarge, bitmapPaint);
            }
            else
            {
                // With useAutoRotate the whole text block drops by half a padding, which is 14 px
                // at padding 28.
                float offsetY = BoardRenderer.useAutoRotate ? (padding / 2) : 0;
                float pieceSize = textSize;
                float horzOffset = padding;
                // Each piece icon is textSize tall and starts 0.85 * pieceSize above its baseline.
                // At textSize 40 it spans from 34 px above to 6 px below the text line.
                float vertOffset = offsetY + padding * 2 - (pieceSize * 0.85f);

                Rect srcRect = new Rect(0, 0, AppState.boardRenderer.pieceSheetCellSize, AppState.boardRenderer.pieceSheetCellSize);   //  black
                RectF dstRect = new RectF(horzOffset, vertOffset, horzOffset + pieceSize, vertOffset + pieceSize);
                canvas.drawBitmap(AppState.boardRenderer.pieceSheetBitmap, srcRect, dstRect, bitmapPaint);

                // The count text starts at padding + textSize, directly right of the icon, whose
                // width is also textSize.
                String addString = " x " + blackCount + "    ";
                canvas.drawText(addString, 0, addString.length(), padding + textSize + 1, offsetY + padding * 2 + 1, shadowPaint);
                canvas.drawText(addString, 0, addString.length(), padding + textSize, offsetY + padding * 2, textPaint);

                srcRect = new Rect(AppState.boardRenderer.pieceSheetCellSize, 0, AppState.boardRenderer.pieceSheetCellSize * 2, AppState.boardRenderer.pieceSheetCellSize);   //  white
                vertOffset = offsetY + padding * 2 + textSize - (pieceSize * 0.85f);
                dstRect = new RectF(horzOffset, vertOffset, horzOffset + pieceSize, vertOffset + pieceSize);
                canvas.drawBitmap(AppState.boardRenderer.pieceSheetBitmap, srcRect, dstRect, bitmapPaint);

                addString = " x " + whiteCount + "    ";
                canvas.drawText(addString, 0, addString.length(), padding + textSize + 1, offsetY + padding * 2 + textSize + 1, shadowPaint);
                canvas.drawText(addString, 0, addString.length(), padding + textSize, offsetY + padding * 2 + textSize, textPaint);

                // The turn label goes on row 2 (rows 0 and 1 hold the counts), and it carries a
                // time only when isOnline.
                addString = context.getString(R.string.whomove) + (GameTypes.isOnline() ? (p2Time >= 0 ? p2Time + " " : (p1Time >= 0 ? p1Time + " " : "")) : "" );
                canvas.drawText(addString, 0, addString.length(), padding + 1, offsetY + padding * 2 + textSize * 2 + 1, shadowPaint);
                canvas.drawText(addString, 0, addString.length(), padding, offsetY + padding * 2 + textSize * 2, textPaint);

                float horzOffsetLarge = padding + textPaint.measureText(addString);
                float vertOffsetLarge = offsetY + padding * 2 + textSize * 2 - (pieceSize * 0.85f);

                srcRect = new Rect(turnIndex * AppState.boardRenderer.pieceSheetCellSize, 0, (turnIndex + 1) * AppState.boardRenderer.pieceSheetCellSize, AppState.boardRenderer.pieceSheetCellSize);
                dstRect = new RectF(horzOffsetLarge, vertOffsetLarge, horzOffsetLarge + pieceSize, vertOffsetLarge + pieceSize);
                canvas.drawBitmap(AppState.boardRenderer.pieceSheetBitmap, srcRect, dstRect, bitmapPaint);

                // i is the index of the last row used, starting at the turn line. Each optional
                // line pre-increments it. A standoff counter lands on row 3, and the repeat notice
                // on row 4 if the counter was shown, otherwise on row 3.
                int i = 2;
                // The counter line is skipped when standOffMovesRemain is -1, even with the
                // setting on.
                if (AppState.settings.IsStandoffOn && AppState.boardRenderer.standOffMovesRemain != -1)
                {
                    addString = context.getString(R.string.movestostandoff) + AppState.boardRenderer.standOffMovesRemain;
                    canvas.drawText(addString, 0, addString.length(), padding + 1, offsetY + padding * 2 + textSize * ++i + 1, shadowPaint);
                    canvas.drawText(addString, 0, addString.length(), padding, offsetY + padding * 2 + textSize * i, textPaint);
                }

                if (AppState.settings.IsStandoffOn && AppState.boardRenderer.standoffHaveRepeats)
                {
                    addString = context.getString(R.string.waspositionrepeat);
                    canvas.drawText(addString, 0, addString.length(), padding + 1, offsetY + padding * 2 + textSize * ++i + 1, shadowPaint);
                    canvas.drawText(addString, 0, addString.length(), padding, offsetY + padding * 2 + textSize * i, textPaint);
                }
            }
        }
    }

    public float getIconSize()
    {
        // Four columns share 65% of stateViewWidth. With stateViewWidth 1000, the icon is 162.5 px.
        float iconSize = (AppState.boardRenderer.stateViewWidth * 65.0f/*inset*/ / 100) / 4.0f;
        if (AppState.boardRenderer.isPortrait)
        {
            // In portrait the icon is capped to half the spare height less two paddings. For
            // 1920x1080 with padding 28, that is 960 - 540 = 420, minus 56, giving 364.
            int height = (int)((AppState.boardRenderer.screenHeightPx - AppState.boardRenderer.screenWidthPx) / 2 - padding * 2);
            if (iconSize > height)
                iconSize = height;
        }
        return iconSize;
    }

    /**
     * Column 3 is the rightmost and ends one padding from the right edge.
     */
    public RectF getMenuRect() {  // top square
        if (AppState.boardRenderer.isPortrait)
        {
            float horzOffset = getColumnX(3);
            float vertOffset = padding;
            float iconSize = getIconSize();
            return new RectF(horzOffset, vertOffset, horzOffset + iconSize, vertOffset + iconSize);
        }
        else
        {
            // Landscape uses a square of side stateViewWidth / 2, with integer division (1001 gives
            // 500).
            return new RectF(AppState.boardRenderer.stateViewWidth / 2 - padding, padding, AppState.boardRenderer.stateViewWidth / 2 - padding + AppState.boardRenderer.stateViewWidth / 2, padding + AppState.boardRenderer.stateViewWidth / 2);
        }
    }

    public RectF getOpponentAvatarRect() {
        // The anonymous avatar fills the whole box; any other bitmap is shrunk by 15%.
        float inset = AppState.boardRenderer.opponentAvatarIconBitmap == AppState.boardRenderer.anonymousAvatarBitmap ? 0.0f : 0.15f;
        if (AppState.boardRenderer.isPortrait)
        {
            // The avatar uses column 1, or column 0 when isShashkyReplay is true. In that mode
            // undo moves to column 1 and redo holds column 2. In landscape the avatar's row 2
            // coincides with redo's row 2, but redo is only drawn in that mode, when the avatar
            // moves to row 3.
            float horzOffset = getColumnX(GameTypes.isShashkyReplay() ? 0 : 1);
            float vertOffset = padding;
            float iconSize = getIconSize();
            float insetLocal = iconSize * inset / 2;
            // The box loses insetLocal on each side. With a size of 160 px, insetLocal is 12.
            return new RectF(horzOffset + insetLocal, vertOffset + insetLocal, horzOffset + iconSize - insetLocal, vertOffset + iconSize - insetLocal);
        }
        else
        {
            // The landscape box side is stateViewWidth / 2 with integer division, and the 15%
            // inset is taken from that side. For width 1000 the side is 500 and insetLocal is
            // 37.5.
            float insetLocal = AppState.boardRenderer.stateViewWidth / 2 * inset / 2;
            float horzOffset = AppState.boardRenderer.stateViewWidth / 2 - padding;
            float vertOffset = getRowY(GameTypes.isShashkyReplay() ? 3 : 2);
            return new RectF(horzOffset + insetLocal, vertOffset + insetLocal, horzOffset + AppState.boardRenderer.stateViewWidth / 2 - insetLocal, vertOffset + AppState.boardRenderer.stateViewWidth / 2 - insetLocal);
        }
    }

    /**
     * In portrait, columns count from the right: index 3 ends one column width from the right
     * edge. With stateViewWidth 1000 and padding 28, column 3 starts at 1000 - 162.5 - 28 = 809.5.
     * Width is capped by the spare height.
     */
    float getColumnX(int index)   // index is column (not square)
    {
        float inset = AppState.boardRenderer.stateViewWidth * 65.0f / 100;
        float columnWidth = inset / 4;

        if (AppState.boardRenderer.isPortrait)
        {
            // Same spare-height cap as getIconSize, so in portrait the column step equals the icon
            // size and neighbouring icons meet edge to edge.
            int height = (int)(((int)((AppState.boardRenderer.screenHeightPx - AppState.boardRenderer.screenWidthPx) / 2) - padding * 2));
            float rightX = AppState.boardRenderer.stateViewWidth - (4 - index) * (columnWidth > height ? height : columnWidth) - padding;
            return rightX;
        }
        else
        {
            // In landscape, columns count from the left of the 65% band. Column 0 starts at 1000 -
            // 650 - 28 = 322, and each later column adds 162.5.
            float rightX = AppState.boardRenderer.stateViewWidth - inset + (index * columnWidth) - padding;
            return rightX;
        }
    }

    float getRowY(int index)  // index is row (not square)
    {
        // Type eleven uses rows of stateViewWidth / 2.4 instead of / 2, so row starts move up.
        float inset = AppState.boardRenderer.stateViewWidth / (GameTypes.isShashkyReplay() ? 2.4f : 2.0f);
        float rowHeight = inset + padding;
        // Rows start one padding down and step by half the width plus a padding. With
        // stateViewWidth 1000 and padding 28, row 1 starts at 556 and row 2 at 1084.
        float bottomY = padding + (index * rowHeight);
        return bottomY;
    }

    public RectF getRedoRect() {
        if (AppState.boardRenderer.isPortrait)
        {
            float horzOffset = getColumnX(2);
            float vertOffset = padding;
            // When pressed, the box moves by inset at the top left and shrinks by 2 * inset at the
            // bottom right. stateViewWidth / 60 is integer division, so 1000 gives 16.
            float inset = redoPressed ? AppState.boardRenderer.stateViewWidth / 60 : 0;
            float iconSize = getIconSize();
            return new RectF(horzOffset + inset, vertOffset + inset, horzOffset + iconSize - inset * 2, vertOffset + iconSize - inset * 2);
        }
        else
        {
            // The same press inset applies in landscape, on a square of side stateViewWidth / 2.
            float inset = redoPressed ? AppState.boardRenderer.stateViewWidth / 60 : 0;
            int side = AppState.boardRenderer.stateViewWidth / 2;
            float horzOffset = AppState.boardRenderer.stateViewWidth / 2 - padding;
            float vertOffset = getRowY(2);  // row 3
            return new RectF(horzOffset + inset, vertOffset + inset, horzOffset + side - inset * 2, vertOffset + side - inset * 2);
        }
    }

    public RectF getUndoRect() {
        if (AppState.boardRenderer.isPortrait)
        {
            float horzOffset = getColumnX(GameTypes.isShashkyReplay() ? 1 : 2);
            float vertOffset = padding;
            // The undo rect shrinks on undoPressed, not on redoPressed.
            float inset = undoPressed ? AppState.boardRenderer.stateViewWidth / 60 : 0;
            float iconSize = getIconSize();
            return new RectF(horzOffset + inset, vertOffset + inset, horzOffset + iconSize - inset * 2, vertOffset + iconSize - inset * 2);
        }
        else
        {
            float inset = undoPressed ? AppState.boardRenderer.stateViewWidth / 60 : 0;
            int side = AppState.boardRenderer.stateViewWidth / 2;
            float horzOffset = AppState.boardRenderer.stateViewWidth / 2 - padding;
            // Undo takes row 1 in landscape, directly above redo in row 2.
            float vertOffset = getRowY(1);  // row 2
            return new RectF(horzOffset + inset, vertOffset + inset, horzOffset + side - inset * 2, vertOffset + side - inset * 2);
        }
    }

    /**
     * The hit test uses the drawing rectangle, so a pressed icon's smaller box also shrinks its
     * touch area. The int coordinates are widened to float by contains.
     */
    public boolean isOverMenu(int x, int y)
    {
        return getMenuRect().contains(x, y);
    }

    public boolean isOverOpponentAvatar(int x, int y)
    {
        return getOpponentAvatarRect().contains(x, y);
    }

    public boolean isOverRedo(int x, int y)
    {
        return getRedoRect().contains(x, y);
    }

    public boolean isOverUndo(int x, int y)
    {
        return getUndoRect().contains(x, y);
    }

    public void updateFromBoard(Board board, boolean isBlackTurn, boolean reFetch)
    {
        // When reFetch is false the previous counts are kept and only turnIndex is recomputed.
        if (reFetch)
        {
            blackCount = 0;
            whiteCount = 0;
            // Counts the pieces still on the board. Each colour has two piece ids, and either one
            // counts.
            for (int x = 0; x < board.SizeX; x++) {
                for (int y = 0; y < board.SizeY; y++) {
                    int pieceType = board.Board[x][y];

                    if (pieceType == FigureId.BlackSha || pieceType == FigureId.BlackDamka) {
                        blackCount++;
                    }
                    if (pieceType == FigureId.WhiteSha || pieceType == FigureId.WhiteDamka) {
                        whiteCount++;
                    }
                }
            }
            // counts become the number of captured pieces
            blackCount = board.TotalBlackCount - blackCount;
            // With TotalWhiteCount 12 and 10 white pieces left, whiteCount becomes 2.
            whiteCount = board.TotalWhiteCount - whiteCount;

            // When upIsBlack is false, the two counts swap places.
            if (!AppState.boardRenderer.upIsBlack)
            {
                int temp = blackCount;
                blackCount = whiteCount;
                whiteCount = temp;
            }
        }

        // With isPair the turn sprite follows movePlayerOne alone. Otherwise it also follows
        // isBlackTurn, and the mapping flips when movePlayerOne is false.
        if (GameTypes.isPair())
        {
            turnIndex = AppState.boardRenderer.movePlayerOne ? 3 : 2;
        }
        else
        {
            if (AppState.boardRenderer.movePlayerOne)
            {
                turnIndex = isBlackTurn ? 2 : 3;
            }
            else
            {
                turnIndex = isBlackTurn ? 3 : 2;
            }
        }
        // InverseColor works on the unshifted ids 2 and 3. The subtraction after it maps 2 to
        // sheet column 0 and 3 to column 1.
        if (!AppState.boardRenderer.upIsBlack)
            turnIndex = FigureId.InverseColor(turnIndex);
        turnIndex -= 2;
    }

    /**
     * The players' clock times in seconds; -1 means none. The times are shown only in extended
     * mode, and the second player's in preference to the first's.
     */
    public void setTimes(int p1, int p2)
    {
        // The values are only stored; they appear the next time the view draws.
        p1Time = p1;
        p2Time = p2;
    }

    /**
     * super.onDraw is not called. View's default onDraw draws nothing, so the output is exactly
     * what drawState paints.
     */
    @Override
    public void onDraw(Canvas canvas) {

        drawState(canvas);
    }
}
