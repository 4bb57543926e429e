/*
 * Draws the in-game status panel as an Android view: missing-piece counts for each side, a turn
 * indicator, optional standoff and survival counters, and the menu, undo, redo, chat and
 * opponent-avatar icons. Each button and avatar position comes from the Get*Rect methods. In
 * portrait these lay out four right-aligned cells in a row; in landscape they lay out a column of
 * rows. The In*Rect hit tests call the same methods, so touch areas follow the drawn icons.
 * RefreshState and RefreshTime only store counts, the sprite column and clock values in fields,
 * and onDraw later reads them together with the flags in GameGlobals.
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

// Панель состояния: количество фигур, чей ход, кнопки
public class StateView extends View {

	Context Context;
	/**
	 * Text height in pixels, set once in the constructor; it also sets the row spacing and the
	 * edge of the square piece sprites drawn beside the text.
	 */
	float TextSize;
	Paint Paint = new Paint();
	Paint PaintShadow = new Paint();
	/**
	 * Bitmap filtering smooths the icons, since each is scaled from its source rectangle into a
	 * destination rectangle of a different size.
	 */
	Paint paintFilter = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * These hold the number of pieces missing from the board for the top side and the bottom side,
	 * not raw colours; RefreshState fills them.
	 */
	int blackCount=0;
	int whiteCount=0;
	/**
	 * Column of the turn sprite in the figuresTransp strip, 0 or 1 once RefreshState has run.
	 */
	int moveSpriteId=0;
	/**
	 * A pressed flag shrinks the undo or redo rectangle; when either the pressed or the Can flag
	 * is set the colour icon is drawn, otherwise the Bw variant.
	 */
	public boolean UndoIsPressed = false;
	public boolean CanUndo = false;
	public boolean RedoIsPressed = false;
	public boolean CanRedo = false;
	/**
	 * Margin of 14 density-independent units, used around icons and as the text indent.
	 */
	float Border;
	/**
	 * Clock values shown after the turn label in online games; a negative value is left out of the
	 * label.
	 */
	int P1Time=-1;
	int P2Time=-1;

	public StateView(Context context)  {
		super(context);
        Paint.setColor(Color.WHITE);		
        // Survival mode keeps the 21-unit text even on big screens.
        if (GameTypes.IsSurvive())
            TextSize = (21f * GameGlobals.Runtime.Dens);
        else
        {
        	float f = GameGlobals.WaitBeforeAutoMoveSeconds;
        	if (GameGlobals.Runtime.IsBigScreen) TextSize = (28f * GameGlobals.Runtime.Dens);
        	else TextSize = (21f * GameGlobals.Runtime.Dens);
        }
		// The shadow paint gets the same size so its copy of each string lines up with the white
		// one.
		Paint.setTextSize(TextSize);
		Paint.setAntiAlias(true);

		PaintShadow.setColor(Color.GRAY);
		PaintShadow.setTextSize(TextSize);
		PaintShadow.setAntiAlias(true);
        Context = context;  
        Border = 14 * GameGlobals.Runtime.Dens;  
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		DrawState(canvas);
	}
	
	void DrawState (Canvas canvas) {
		// Used as the sprite edge length and as the base for the sprite's vertical offset from the
		// text baseline.
		float txtPost = TextSize;
		
		// Отмена хода
		boolean isSp = (!GameTypes.IsCVC() && !GameTypes.IsBlue() && 
				!GameTypes.IsOnline() && !GameTypes.IsSurvive() && 
				GameGlobals.Settings.IsCancelMoveOn) || GameTypes.IsShashkyReplay();
		// Undo is shown outside CVC, Blue, Online and Survive modes when move cancelling is
		// enabled, or always in replay; Blue and Online modes put the chat icon in the same
		// rectangle instead.
		if (isSp)
		{
			// The source is the whole bitmap, so the icon is scaled to whatever size GetUndoRect
			// returns.
			Rect src = new Rect(0, 0, GameGlobals.Runtime.iconUndo.getWidth(), GameGlobals.Runtime.iconUndo.getHeight());
			if (CanUndo || UndoIsPressed)
				canvas.drawBitmap(GameGlobals.Runtime.iconUndo, src, GetUndoRect(), paintFilter);
			else
				canvas.drawBitmap(GameGlobals.Runtime.iconUndoBw, src, GetUndoRect(), paintFilter);			
		}
		
		// Повтор
		if (GameTypes.IsShashkyReplay())
		{
			Rect src = new Rect(0, 0, GameGlobals.Runtime.iconRedo.getWidth(), GameGlobals.Runtime.iconRedo.getHeight());
			if (CanRedo || RedoIsPressed)
				canvas.drawBitmap(GameGlobals.Runtime.iconRedo, src, GetRedoRect(), paintFilter);
			else
				canvas.drawBitmap(GameGlobals.Runtime.iconRedoBw, src, GetRedoRect(), paintFilter);			
		}
		
		// иконка чата
		if (GameTypes.IsBlue() || GameTypes.IsOnline())
		{
			if (GameGlobals.Settings.IsChatEnabled)
			{
				if (GameGlobals.Runtime.HasUnreadedChatMessage)
				{
					Rect src = new Rect(0, 0, GameGlobals.Runtime.iconChatHasUnreadedMessage.getWidth(), 
							GameGlobals.Runtime.iconChatHasUnreadedMessage.getHeight());
					// The chat icon reuses the undo rectangle, which is free here because undo is
					// never drawn in Blue or Online modes.
					canvas.drawBitmap(GameGlobals.Runtime.iconChatHasUnreadedMessage, src, GetUndoRect(), paintFilter);	    			
				}
				else
				{
					Rect src = new Rect(0, 0, GameGlobals.Runtime.iconChat.getWidth(), 
							GameGlobals.Runtime.iconChat.getHeight());
					canvas.drawBitmap(GameGlobals.Runtime.iconChat, src, GetUndoRect(), paintFilter);
				}
			}
			
			// аватарки может не быть
			if (GameGlobals.Runtime.OpponentAvatarIcon != null)
			{
	        	Rect src=new Rect(0,0,GameGlobals.Runtime.OpponentAvatarIcon.getWidth(),
	        			GameGlobals.Runtime.OpponentAvatarIcon.getHeight() );
	        	canvas.drawBitmap(GameGlobals.Runtime.OpponentAvatarIcon, src, GetOpponentAvatarRect(), paintFilter);   			
			}

		}
		
		// аватарка в режиме повтора
		if (GameTypes.IsShashkyReplay())
		{
			if (GameGlobals.Runtime.OpponentAvatarIcon != null)
			{
	        	Rect src=new Rect(0,0,GameGlobals.Runtime.OpponentAvatarIcon.getWidth(),GameGlobals.Runtime.OpponentAvatarIcon.getHeight() );
	        	canvas.drawBitmap(GameGlobals.Runtime.OpponentAvatarIcon, src, GetOpponentAvatarRect(), paintFilter); 
			}
		}
		
		// Главное меню
		Rect src=new Rect(0,0,GameGlobals.Runtime.iconMenu.getWidth(),GameGlobals.Runtime.iconMenu.getHeight() );
		// The menu icon is drawn in every mode and orientation, before the portrait-only part.
		canvas.drawBitmap(GameGlobals.Runtime.iconMenu, src, GetMenuRect(), paintFilter);
		
		// In landscape the panel holds only icons; counters and text are drawn only in portrait.
		if (!GameGlobals.Runtime.IsVertical) return;
		
		if (GameTypes.IsSurvive())
		{
			float TextPosx = 0;
            // The first baseline sits two borders below the top; later rows step down by TextSize.
            float TextPosy = 0 + Border * 2;
            
            String s = Context.getString(R.string.movetoinvaders)+ GameGlobals.Runtime.MovesToInvader+ "    ";
            // The invader counter is hidden in networked modes, but its row stays reserved because
            // the next rows use fixed offsets.
            if (!(GameTypes.IsBlue() || GameTypes.IsOnline()))
            {
                // Each string is drawn first in gray one pixel right and down, then in white,
                // giving a drop shadow.
                canvas.drawText(s, 0, s.length(), TextPosx+Border + 1, (float)TextPosy + 1, PaintShadow);
                canvas.drawText(s, 0, s.length(), (float)TextPosx + Border, (float)TextPosy, Paint);
            }

            TextPosy = 0 + Border * 2 + TextSize;
            s = Context.getString(R.string.movetohelp) + GameGlobals.Runtime.MovesToHelp + "    ";
            canvas.drawText(s, 0, s.length(), TextPosx + 1 + Border, TextPosy + 1, PaintShadow);
            canvas.drawText(s, 0, s.length(), TextPosx + Border, TextPosy, Paint);
            
            TextPosy = 0 + Border * 2 + TextSize*2;
            String times = "";
            if (GameTypes.IsOnline())
            {
                if (P1Time >= 0) times = P1Time + " ";
                if (P2Time >= 0) times = P2Time + " ";
            }
            s = Context.getString(R.string.whomove)+times;
            canvas.drawText(s, 0, s.length(), TextPosx + 1 + Border, TextPosy + 1, PaintShadow);
            canvas.drawText(s, 0, s.length(), TextPosx + Border, TextPosy, Paint);

            // The turn sprite starts one border after the label's end, because the label itself
            // starts at Border. For a 200-pixel label and a 42-pixel border, the sprite's left
            // edge is at 242.
            TextPosx += Border + Paint.measureText(s);
            // Raising the sprite top by 0.8 of its size sets it on the text line, since drawText's
            // y is the baseline, the bottom of the letters.
            TextPosy = 0 + Border * 2 + TextSize*2 - 0.8f* txtPost;
            Rect srcMoveSprite = new Rect(moveSpriteId * GameGlobals.Runtime.sourceSpriteSize, 0, 
            		(moveSpriteId + 1) * GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);
            RectF destMoveSprite = new RectF(TextPosx, TextPosy, TextPosx + txtPost, TextPosy+txtPost);
            canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, srcMoveSprite, destMoveSprite, paintFilter);
		}
		else
		{
            // количество фигур
            float TextPosx = Border;
            float TextPosy = 0;
            if (Runtime.AllowChangeOrientation)
            	TextPosy = Border/2;
            // Remembered so the standoff text and the turn row stay relative to the panel top
            // after TextPosy moves on.
            float topOffset = TextPosy;
            TextPosy += Border * 2;

            // Column 0 of the sprite strip is drawn beside blackCount, which holds the top side,
            // and column 1 below is drawn beside whiteCount, which holds the bottom side.
            Rect srcUpSprite = new Rect(0, 0, GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);
            RectF destUpSprite = new RectF(TextPosx, TextPosy - 0.85f * txtPost, 
            		TextPosx + txtPost, TextPosy - 0.85f * txtPost + txtPost);
            canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, srcUpSprite, destUpSprite, paintFilter);

            TextPosx = TextPosx + TextSize;
            String s = " x " + blackCount + "    ";
            canvas.drawText(s, 0, s.length(), TextPosx + 1, TextPosy + 1, PaintShadow);
            canvas.drawText(s, 0, s.length(), TextPosx, TextPosy, Paint);

            TextPosx = Border;
            // The second count row is one text height below the first.
            TextPosy = TextSize + TextPosy;
            Rect srcDownSprite = new Rect(GameGlobals.Runtime.sourceSpriteSize, 0, 
            		2 * GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);
            RectF destDownSprite = new RectF(TextPosx, TextPosy - 0.85f * txtPost, 
            		TextPosx + txtPost, TextPosy - 0.85f * txtPost + txtPost);
            canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, srcDownSprite, destDownSprite, paintFilter);
			TextPosx = TextPosx + TextSize;

            s = " x " + whiteCount + "    ";
            canvas.drawText(s, 0, s.length(), TextPosx + 1, TextPosy + 1, PaintShadow);
            canvas.drawText(s, 0, s.length(), TextPosx, TextPosy, Paint);			
            
            // ходы до ничьей
            if (GameGlobals.Settings.IsStandoffOn && (GameGlobals.Runtime.StandOffMovesRemain != -1))
            {
            	// The standoff counter goes on the first row to the right of the counts, at a
            	// fixed offset rather than a measured text width.
            	TextPosx += Border + txtPost + 23;
            	TextPosy = topOffset + Border * 2;
            	s = Context.getString(R.string.movestostandoff)+GameGlobals.Runtime.StandOffMovesRemain;
            	canvas.drawText(s, 0, s.length(), TextPosx + 1, TextPosy + 1, PaintShadow);
            	canvas.drawText(s, 0, s.length(), TextPosx, TextPosy, Paint);
            }
            
            // значок хода
            TextPosx = 0;
            // The turn row is the third text row, counted from topOffset.
            TextPosy = topOffset + Border * 2 + TextSize * 2;
            String times = "";
            if (GameTypes.IsOnline())
            {
                if (P1Time >= 0) times = P1Time + " ";
                if (P2Time >= 0) times = P2Time + " ";
            }
            s = Context.getString(R.string.whomove) + times;
            canvas.drawText(s, 0, s.length(), TextPosx + 1 + Border, TextPosy + 1, PaintShadow);
            canvas.drawText(s, 0, s.length(), TextPosx + Border, TextPosy, Paint);

            TextPosx += Border + Paint.measureText(s);
        	TextPosy = topOffset + Border * 2 + TextSize*2 - 0.85f * txtPost;
            Rect srcMoveSprite = new Rect(moveSpriteId * GameGlobals.Runtime.sourceSpriteSize, 0, 
            		(moveSpriteId + 1) * GameGlobals.Runtime.sourceSpriteSize, GameGlobals.Runtime.sourceSpriteSize);
            RectF destMoveSprite = new RectF(TextPosx, TextPosy, TextPosx + txtPost, TextPosy+txtPost);
            canvas.drawBitmap(GameGlobals.Runtime.figuresTransp, srcMoveSprite, destMoveSprite, paintFilter);
            
            // Текст о ничейной позиции
            if (GameGlobals.Settings.IsStandoffOn && (GameGlobals.Runtime.StandoffHaveRepeats))
            {
            	TextPosx = Border;
            	// The repetition notice uses a fourth row below the turn indicator.
            	TextPosy = topOffset + Border * 2 + TextSize*3;
            	s = Context.getString(R.string.waspositionrepeat);
            	canvas.drawText(s, 0, s.length(), TextPosx + 1, TextPosy + 1, PaintShadow);
            	canvas.drawText(s, 0, s.length(), TextPosx, TextPosy, Paint);
            }
		}
	}
	
	public float GetIconSize()
	{
		// The icon strip covers 65 percent of the view width split into four cells; a width of
		// 1080 gives 175.5 pixels.
		float wd = GameGlobals.Runtime.StateViewWidth*65f/100f/4;
		
		if (GameGlobals.Runtime.IsVertical)
		{
			// размер ограничен свободным местом по высоте
			int pad = (int)((GameGlobals.Runtime.ScreenHeight - GameGlobals.Runtime.ScreenWidth)/2 - Border*2);
			if (wd > pad) wd = pad;
		}
		
		return wd;
	}
	
	public RectF GetMenuRect()
	{
		float wd,px,py;
		if (GameGlobals.Runtime.IsVertical)
		{
			// Cell 3 is the rightmost cell of the strip.
			px = GetRectPx(3);
			py = Border;
			wd = GetIconSize();
			return new RectF(px, py, px+wd, py+wd);			
		}
		else
		{
			// In landscape each button is a square half the view width, with its right edge one
			// border in from the view's right side.
			wd = GameGlobals.Runtime.StateViewWidth/2;
			px = (GameGlobals.Runtime.StateViewWidth/2 - Border);
			py = Border;
			return new RectF(px, py, px+wd, py+wd);			
		}
	}
	
	// Область аватарки оппонента; у анонимной аватарки нет отступа
	public RectF GetOpponentAvatarRect()
	{
		float inset;
		
		// Compared by reference with the anonymous placeholder bitmap.
		if (GameGlobals.Runtime.OpponentAvatarIcon == GameGlobals.Runtime.anonim)
			inset = 0f;
		else inset = 0.15f;
		
		float wd,px,py;
		if (GameGlobals.Runtime.IsVertical)
		{
			// в реплее аватарка в ячейке 0, иначе в ячейке 1
			px = GetRectPx(GameTypes.IsShashkyReplay() ? 0 : 1);
			py = Border;
			wd = GetIconSize();
			// отступ
			inset = inset * wd / 2f;
			
			// The inset is 0.15 × wd / 2 on each side, so a real avatar is 15 percent smaller in
			// each dimension. For a 175.5-pixel cell that is about 13.2 pixels per side.
			return new RectF(px + inset, py + inset, px+wd - inset, py+wd - inset);
		}
		else
		{
			// в реплее в строке 3, иначе в строке 2
			wd = GameGlobals.Runtime.StateViewWidth/2;
			inset = inset * wd / 2f;
			px = (GameGlobals.Runtime.StateViewWidth/2 - Border);
			py = GetRectPy(GameTypes.IsShashkyReplay() ? 3 : 2);
			return new RectF(px + inset, py + inset, px+wd - inset, py+wd - inset);
		}
	}
	
	// вертикальный режим - считаем, что имеются 4 ячейки, распределенные равномерно
	// возвращает левую кромку ячейки
	float GetRectPx( int cell)
	{
		// Same 65 percent strip and four-way split as GetIconSize.
		float backAreWidth = GameGlobals.Runtime.StateViewWidth * 65f / 100f;
		float cellWidth = backAreWidth/4;
		
		if (GameGlobals.Runtime.IsVertical)
		{
			int pad = (int)((GameGlobals.Runtime.ScreenHeight - GameGlobals.Runtime.ScreenWidth)/2 - Border*2);
			// The same cap as GetIconSize, so cell width and icon size match and neighbouring
			// icons touch.
			if (cellWidth > pad) cellWidth = pad;
			
			// Cells are counted from the left of a right-aligned strip. With width 1080, a
			// 175.5-pixel cell and a 42-pixel border, cell 0 starts at 336 and cell 3 at 862.5.
			return GameGlobals.Runtime.StateViewWidth - (4 - cell) * cellWidth - Border;
		}
		else return GameGlobals.Runtime.StateViewWidth - backAreWidth + cell * cellWidth - Border;
	}
	
	float GetRectPy( int row)
	{
		// Rows are spaced by half the width, or by width/2.4 in replay, where a fourth row for the
		// avatar sits under redo.
		float cellHeight = GameGlobals.Runtime.StateViewWidth / (GameTypes.IsShashkyReplay() ? 2.4f : 2f);
		// Row 0 starts one border from the top. Outside replay, with width 600 and border 42, row
		// 2 starts at 42 + 2 × (300 + 42) = 726.
		return Border + row* (cellHeight + Border);
	}
	
	public RectF GetRedoRect()
	{
		float inset = 0f;
		RectF r;
		float wd,px,py;
		if (GameGlobals.Runtime.IsVertical)
		{
			py = Border;
			px = GetRectPx(2);
			// With inset i, the rectangle moves right and down by i and shrinks by 3i in each
			// dimension, so the pressed icon looks pushed in.
			if (RedoIsPressed) inset = GameGlobals.Runtime.StateViewWidth / 60; // нажатая кнопка рисуется меньше
			wd = GetIconSize();
			r= new RectF(px + inset, py + inset, px+wd - inset*2, py+wd - inset*2);			
		}
		else
		{
			wd = GameGlobals.Runtime.StateViewWidth/2;
			px = (GameGlobals.Runtime.StateViewWidth/2 - Border);
			py = GetRectPy(2);
			if (RedoIsPressed) inset = GameGlobals.Runtime.StateViewWidth / 60; // нажатая кнопка рисуется меньше
			r=new RectF(px + inset, py + inset, px+wd - inset*2, py+wd - inset*2);						
		}
		
		return r;
	}
	
	public RectF GetUndoRect()
	{
		float inset = 0f;
		RectF r;
		float wd,px,py;
		if (GameGlobals.Runtime.IsVertical)
		{
			// кроме реплея в клетке 1 сидит аватарка оппонента
			py = Border;
			// Replay puts undo in cell 1 and redo in cell 2. Other modes give cell 1 to the avatar
			// and cell 2 to undo.
			px = GetRectPx(GameTypes.IsShashkyReplay() ? 1 : 2);
			if (UndoIsPressed) inset = GameGlobals.Runtime.StateViewWidth / 60; // нажатая кнопка рисуется меньше
			wd = GetIconSize();
			r= new RectF(px + inset, py + inset, px+wd - inset*2, py+wd - inset*2);			
		}
		else
		{
			wd = GameGlobals.Runtime.StateViewWidth/2;
			px = (GameGlobals.Runtime.StateViewWidth/2 - Border);
			// Landscape rows are menu 0, undo 1 and redo 2, with the avatar at row 2 outside
			// replay, where redo is not drawn, and at row 3 in replay.
			py = GetRectPy(1);
			if (UndoIsPressed) inset = GameGlobals.Runtime.StateViewWidth / 60; // нажатая кнопка рисуется меньше
			r=new RectF(px + inset, py + inset, px+wd - inset*2, py+wd - inset*2);						
		}
		
		return r;
	}
	
	public boolean InMenuRect(int x, int y)
	{
		// Coordinates are tested against the same rectangle used for drawing, so a pressed
		// button's smaller rectangle is also its hit area.
		return GetMenuRect().contains(x, y);
	}
	public boolean InOpponentInfoRect(int x, int y)
	{
		return GetOpponentAvatarRect().contains(x, y);
	}
	public boolean InRedoRect(int x, int y)
	{
		return GetRedoRect().contains(x, y);
	}
	public boolean InUndoRect(int x, int y)
	{
		return GetUndoRect().contains(x, y);
	}
	
	public void RefreshState(Board board, boolean isWhite, boolean IsNeedUpdateFigureCount)
	{
		if (IsNeedUpdateFigureCount)
		{
		    // Pieces still on the board are counted: cells holding 2 or 4 count as black, 3 or 5
		    // as white, and any other value is ignored.
		    blackCount = 0;
	        whiteCount = 0;
	
	        for (int i = 0; i < board.SizeX; i++)
	        {
	            for (int j = 0; j < board.SizeY; j++)
	            {
	                if (board.Board[i][j] == 2 || board.Board[i][j] == 4) blackCount++;
	                if (board.Board[i][j] == 3 || board.Board[i][j] == 5) whiteCount++;
	            }
	        }
	
	        // On-board counts become missing counts; a total of 12 with 9 on the board gives 3.
	        blackCount = board.TotalBlackCount - blackCount;
	        whiteCount = board.TotalWhiteCount - whiteCount;
	        
	        // меняем счетчики местами, если вверху не черные
	        if (!GameGlobals.Runtime.UpIsBlack)
	        {
	            // After the swap, blackCount belongs to the top side and whiteCount to the bottom
	            // side, matching the sprite columns DrawState pairs them with.
	            int t = blackCount;
	            blackCount = whiteCount;
	            whiteCount = t;
	        }
		}
		
        // иконки
        if (!GameTypes.IsPair())
        {
        	// Outside two-player mode the sprite follows isWhite, mirrored when player one is not
        	// to move. In two-player mode it follows only MovePlayerOne.
        	if (GameGlobals.Runtime.MovePlayerOne)
        	{
        		moveSpriteId = isWhite ? 2 : 3;
        	}
        	else moveSpriteId = !isWhite ? 2 : 3;
        }
        // двуплеерный режим
        else moveSpriteId = GameGlobals.Runtime.MovePlayerOne ? 3 : 2;
        if (!GameGlobals.Runtime.UpIsBlack) moveSpriteId = FigureId.InverseColor(moveSpriteId);
        // Ids 2 and 3 are shifted down by two to select sprite columns in the strip.
        moveSpriteId-=2; // корректировка индексации спрайтов
	}	
	
	public void RefreshTime(int P1,int P2)
	{
        // The values are only stored; they appear in the turn label on the next draw, in online
        // mode.
        P1Time = P1;
        P2Time = P2;
	}

}
