package com.GalreLix.Checkers.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.GalreLix.Checkers.Logic.GameGlobals;
import com.GalreLix.Checkers.R;

//Класс, отвечающий за мигание указателей.
public class Cursor 
{
	/**
	 * Shared by all cursors and decoded only on the first construction, so every instance uses the
	 * same sprite sheet.
	 */
	static Bitmap bitmap;
	int sourceSpriteSize = 0; // размер спрайта в исходном файле
	int destSpriteSize;       //          отображаемый размер спрайта
	int boardSizeX;           // размер поля

	//хранение состояния анимации
	int animStep0 = 0, animStep1 = 1, animStep2 = 2, animStep3 = 1;
	int animDir0 = 1, animDir1 = 1, animDir2 = 1, animDir3 = 1;
	public static int MaxAnimStep = 8;
	
	Point Pos = new Point (-1, -1); // позиция на игровом поле
	
	public Cursor (Context context, int boardSizeX)
	{
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.select);
		//размер спрайта на экране устанавливаем равным по размеру половине поля
		destSpriteSize = boardSizeX / 2;
		this.boardSizeX = boardSizeX;
		// The sheet is a 2x2 grid of corners. A 128 px tall image gives 64 px per corner.
		sourceSpriteSize = bitmap.getHeight() / 2;
	}

	// анимируем каждый сектор: в режиме экономии энергии анимации нет,
	// иначе каждый сектор качается между 0 и MaxAnimStep со своим шагом
	public void Animate()
	{
		if (GameGlobals.Settings.IsPowerEconomy) return;

		// Each step bounces between 0 and MaxAnimStep. A step starting at 2 rises to 8, then falls
		// back to 0.
		animStep0 = (animStep0 + animDir0); if (animStep0 == 0 || animStep0 == MaxAnimStep) animDir0*=-1;
		animStep1 = (animStep1 + animDir1); if (animStep1 == 0 || animStep1 == MaxAnimStep) animDir1*=-1;
		animStep2 = (animStep2 + animDir2); if (animStep2 == 0 || animStep2 == MaxAnimStep) animDir2*=-1;
		animStep3 = (animStep3 + animDir3); if (animStep3 == 0 || animStep3 == MaxAnimStep) animDir3*=-1;
	}

	// отрисуем указатель на холсте
	void Draw(Canvas canvas)
	{
		// x == -1 means no cell is selected and nothing is drawn.
		if (Pos.x == -1)
			return;
		// Each corner is pushed outward by its step, so the frame breathes around the cell. Sprite
		// numbers pick sheet quadrants, not screen corners.
		DrawSector(canvas, 0, Pos.x * boardSizeX - animStep0, Pos.y * boardSizeX - animStep0);
		DrawSector(canvas, 1, Pos.x * boardSizeX + boardSizeX / 2 + animStep2, Pos.y * boardSizeX - animStep2);
		DrawSector(canvas, 3, Pos.x * boardSizeX - animStep1, Pos.y * boardSizeX + boardSizeX / 2 + animStep1);
		DrawSector(canvas, 2, Pos.x * boardSizeX + boardSizeX / 2 + animStep3, Pos.y * boardSizeX + boardSizeX / 2 + animStep3);
	}

	// отрисовка одного сектора указателя, со смещением на размер рамки доски
	void DrawSector(Canvas canvas, int sprite, float x, float y)
	{
		// вырезаем часть изображения, вызванную сектором [sprite]
		Rect src = null;
		switch (sprite)
		{
		case 0:
			src = new Rect (0, 0, sourceSpriteSize, sourceSpriteSize);
			break;
		case 2:
			int ss2 = sourceSpriteSize;
			src = new Rect (ss2 , ss2 , ss2 * 2, ss2 * 2);
			break;
		case 3:
			int ss3 = sourceSpriteSize;
			src = new Rect (0 , ss3 , ss3 , ss3 * 2);
			break;
		case 1:
			int ss1 = sourceSpriteSize;
			src = new Rect (ss1 , 0 , ss1 * 2, ss1 );
			break;
		}
		// Offset by the board frame so that cell 0 starts inside the border.
		RectF dest = new RectF (
				x + GameGlobals.Runtime.borderSize, 
				y + GameGlobals.Runtime.borderSize, 
				x + destSpriteSize + GameGlobals.Runtime.borderSize, 
				y + destSpriteSize + GameGlobals.Runtime.borderSize);
		canvas.drawBitmap(bitmap, src, dest, null);
	}
}
