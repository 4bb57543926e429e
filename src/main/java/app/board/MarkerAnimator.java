/*
 * Draws a pulsing marker around the selected board cell. Each call to animate moves four offsets
 * that bounce between 0 and maxOffset. drawMarkers then paints the four quarters of one marker
 * bitmap at the cell's corners, and each quarter is pushed outward by one of those offsets.
 * lastCell holds the selected cell, and an x of -1 means nothing is selected.
 */
package app.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Logic.AppState;

public class MarkerAnimator {

	/**
	 * Shared by all instances and decoded from resources only once, by the first constructor.
	 */
	static Bitmap markerBitmap;
	public static int maxOffset = 8;
	
	int bitmapHalf = 0;
	/**
	 * The differing start values (0, 1, 2, 1) keep the four corners out of step with each other.
	 */
	int shiftX = 0;
	int shiftY = 1;
	int shiftX2 = 2;
	int shiftY2 = 1;
	
	int speedX = 1;
	int speedY = 1;
	int speedX2 = 1;
	int speedY2 = 1;
	
	int radius;
	int cellSize;
	
	Point lastCell = new Point(-1, -1);
	
	public MarkerAnimator(Context context, int cellSize){
		
		if (markerBitmap == null){
			markerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker);
		}
		
		// Each quarter is drawn radius pixels square; for example, cellSize 80 gives corners of 40
		// by 40.
		this.radius = cellSize/2;
		this.cellSize = cellSize;
		this.bitmapHalf = markerBitmap.getHeight() / 2;
	}
	
	/**
	 * Each offset moves one step per call and reverses on reaching 0 or maxOffset, for example 0,
	 * 1, …, 8, 7, …, 0, 1. The exact equality test holds because every step is 1 and every start
	 * value lies within that range. In power economy mode the offsets stay still.
	 */
	public void animate(){
		
		if (AppState.settings.IsPowerEconomy)
			return;
		
		shiftX += speedX;
		if (shiftX == 0 || shiftX == maxOffset)
			speedX *= -1;
		
		shiftY += speedY;
		if (shiftY == 0 || shiftY == maxOffset)
			speedY *= -1;
			
		shiftX2 += speedX2;
		if (shiftX2 == 0 || shiftX2 == maxOffset)
			speedX2 *= -1;
		
		shiftY2 += speedY2;
		if (shiftY2 == 0 || shiftY2 == maxOffset)
			speedY2 *= -1;
	}

	void drawMarkers(Canvas canvas) {

		// no cell selected
		if (lastCell.x == -1)
			return;

		drawSprite(canvas, 0, lastCell.x * cellSize - shiftX, lastCell.y * cellSize - shiftX);
		
		drawSprite(canvas, 2, lastCell.x * cellSize + cellSize / 2 + shiftX2, lastCell.y * cellSize - shiftX2);
		
		drawSprite(canvas, 3, lastCell.x * cellSize - shiftY, lastCell.y * cellSize + cellSize / 2 + shiftY);
				
		drawSprite(canvas, 1, lastCell.x * cellSize + cellSize / 2 + shiftY2, lastCell.y * cellSize + cellSize / 2 + shiftY2);
	}
	
	/**
	 * index selects a quarter of the bitmap: 0 is top-left, 1 bottom-right, 2 top-right and 3
	 * bottom-left. bitmapHalf is half the bitmap's height, so the bitmap is treated as a square 2
	 * by 2 grid.
	 */
	void drawSprite(Canvas canvas, int index, float x, float y){
		
		Rect rec = null;

		switch (index) {
			case 0:{
				// left top
				rec = new Rect(0, 0, bitmapHalf, bitmapHalf);
				break;
			}
			case 1: {
				// right bottom
				rec = new Rect(bitmapHalf, bitmapHalf, bitmapHalf * 2, bitmapHalf * 2);
				break;
			}
			case 2: {
				// right top
				rec = new Rect(bitmapHalf, 0, bitmapHalf * 2, bitmapHalf);

				break;
			}
			case 3: {
				// left bottom
				rec = new Rect(0, bitmapHalf, bitmapHalf, bitmapHalf * 2);

				break;
			}
		}

		// dst coordinates
		RectF rectDest = new RectF(x + AppState.boardRenderer.borderMargin, y + AppState.boardRenderer.borderMargin, x + radius + AppState.boardRenderer.borderMargin, y + radius + AppState.boardRenderer.borderMargin);

		canvas.drawBitmap(markerBitmap, rec, rectDest, null);
	
	}	
}
