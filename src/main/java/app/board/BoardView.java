/*
 * Draws a checkers-style board on an Android View and animates moves on it. Callers queue or start
 * Move chains. Each onDraw runs drawBoard, which applies a finished step to board, paints the
 * board, notation, hint squares from hintBoard, last-move ghosts, fading trails and pieces, and
 * then lets drawMoveAnimation advance the active step by one frame. When a step ends, its Continue
 * step or the next entry of pendingMoves starts. Undo pops chains off moveHistory into
 * pendingMoves in reverse, and redo replays from redoHistory. An autoplay WeightedMove is
 * previewed with a pulsing piece until its wait runs out or a click accepts it, and then its
 * callback runs.
 */
package app.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.GalreLix.Checkers.Logic.Enums.FigureId;
import app.game.GameTypes;

import com.GalreLix.Checkers.Autoplay.WeightedMove;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.Board;
import com.GalreLix.Checkers.Logic.Move;
import com.GalreLix.Checkers.Logic.PeriodicTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;

/**
 * Animation progress changes only inside drawBoard, so a step moves forward only as often as the
 * view is redrawn. Square size, margins, bitmaps and settings are read from AppState on each use.
 */
public class BoardView extends View {

	// Pulse state for the autoplay piece
	float pulsePhase = 0;
	/**
	 * Is +1 while pulsePhase rises toward 1 and -1 while it falls toward 0. drawBoard flips it
	 * when the phase hits either bound.
	 */
	float pulseDirection = 1;

	/**
	 * Calls cursor.animate() every AnimateCursorEveryMs, starting in the constructor. stopTimers
	 * stops it.
	 */
	PeriodicTask cursorTimer;

	// Whether any hint squares are set
	boolean hasHints = false;

	/**
	 * Set by setCursorPosition and cleared by clearWaiting. drawBoard draws the cursor markers
	 * only while this is true.
	 */
	public boolean cursorShown = false;
	public Boolean isCursorShown () {
		return cursorShown;
	}
	/**
	 * Returns the same Point object the cursor holds, so changing the result moves the cursor.
	 */
	public Point getCursorPoint () {
		return cursor.lastCell;
	}

	/**
	 * Recreated by rebuildCursor at the current square size, keeping the last cell.
	 */
	MarkerAnimator cursor;

	// The current board being viewed
	public Board board;

	// A helper board for hints
	public Board hintBoard;

	// Whether the move being shown is the computer's
	public boolean currentMoveIsComp = false;

	/**
	 * Copied from the active step's IsTransform in startMove. It selects the cross-fade path in
	 * drawMoveAnimation.
	 */
	public boolean transforming = false;
	/**
	 * False for reversed steps. During a transform it decides whether the slide runs before the
	 * fade or after it.
	 */
	public boolean forward = true;
	/**
	 * The step being animated, or null when idle. While it is non-null, queueMove appends to its
	 * chain instead of starting a new one.
	 */
	public Move activeMove = null;
	/**
	 * Copy of the final step of the most recently queued chain, used for the last-move overlay.
	 * startMove clears it for steps that are not added to history.
	 */
	public Move lastMove = null;

	// Moves queued to animate after the active one
	public List<Move> pendingMoves = new ArrayList<Move>();

	/**
	 * Filled by startMove when addToHistory is set. Undo pops chains from its end, and redo reads
	 * redoHistory at this list's size.
	 */
	public List<Move> moveHistory = new ArrayList<Move>();
	/**
	 * Only read in this class, by redo, at index moveHistory.size().
	 */
	public List<Move> redoHistory = new ArrayList<Move>();


	// Autoplay move being shown
	WeightedMove autoplay;

	// For time delta calculation (autoplay)
	long lastFrameTime;

	/**
	 * Maps view pixels to a cell by subtracting the border and dividing by squareSize. Example
	 * with borderMargin 20 and squareSize 50: x 145 gives boardX 125, and 125 / 50 = 2.5 truncates
	 * to column 2. Only the upper bounds are tested: a cell index at or past SizeX or SizeY
	 * returns (-1, -1).
	 */
	public Point toBoardPoint (int x, int y) {

		int boardY = (int) (y - AppState.boardRenderer.borderMargin);
		int boardX = (int) (x - AppState.boardRenderer.borderMargin);

		if (boardX / AppState.boardRenderer.squareSize >= board.SizeX ||
			boardY / AppState.boardRenderer.squareSize >= board.SizeY) {

			return new Point(-1, -1);
		}

		return new Point(
			(int)(boardX / AppState.boardRenderer.squareSize),
			(int)(boardY / AppState.boardRenderer.squareSize)
		);
	}

	/**
	 * Previews the move for wait seconds. drawBoard subtracts elapsed seconds from waitTimer on
	 * each frame where it draws the pulsing origin piece, and runs the callback once waitTimer is
	 * zero or below. lastFrameTime is reset so the first frame's delta excludes idle time, and the
	 * pulse begins at full brightness.
	 */
	public void startAutoplay (WeightedMove move, float wait) {
		autoplay = move;
		autoplay.waitTimer = wait;
		lastFrameTime = System.currentTimeMillis();
		pulsePhase = 1.0f;
	}

	/**
	 * Overwrites the remaining wait. A value of 0 or less makes the next drawBoard run the
	 * callback. The call does nothing when no preview is active.
	 */
	public void setAutoplayTimer (float delta) {
		if (autoplay != null) {
			autoplay.waitTimer = delta;
		}
	}

	/**
	 * Stores p itself as the cursor cell and makes the cursor visible.
	 */
	public void setCursorPosition (Point p) {
		cursor.lastCell = p;
		cursorShown = true;
	}

	/**
	 * Rebuilds hintBoard from every move the searcher generates for side on board. While awaiting
	 * input, only moves starting at p are kept, so a null p marks nothing; otherwise every origin
	 * is marked. Destinations are marked only for moves starting at p. IsModal moves get the Must
	 * markers, and a later move on the same cell overwrites an earlier marker. hasHints ends true
	 * only if at least one move was marked.
	 */
	public void updateHints (boolean side, Point p) {
		hintBoard.resetBoard();
		hasHints = false;

		// Overlay true hints on top
		List<Move> moves = AppState.moveSearcher.generateMoves (board, side);

		for (Move move : moves) {

			if (isAwaitingInput() && (p == null || p.x != move.FromX || p.y != move.FromY)) {
				continue;
			}

			hasHints = true;

			hintBoard.Board[move.FromX][move.FromY] = move.IsModal ?
				FigureId.MustMoveFrom : FigureId.CanMoveFrom;

			if (p != null && p.x == move.FromX && p.y == move.FromY) {
				hintBoard.Board[move.ToX][move.ToY] = move.IsModal ?
					FigureId.MustMoveTo : FigureId.CanMoveTo;
			}
		}
	}

	/**
	 * Uses the same marking rules as updateHints, but generates moves from posBoard. The markers
	 * still go into hintBoard, which drawBoard paints over this view's own board.
	 */
	public void updateHintsFor (boolean side, Point p, Board posBoard) {

		hintBoard.resetBoard();
		hasHints = false;

		// Overlay true hints on top
		List<Move> moves = AppState.moveSearcher.generateMoves (posBoard, side);

		for (Move move : moves) {

			if (isAwaitingInput() && (p == null || p.x != move.FromX || p.y != move.FromY)) {
				continue;
			}

			hasHints = true;

			hintBoard.Board[move.FromX][move.FromY] = move.IsModal ?
				FigureId.MustMoveFrom : FigureId.CanMoveFrom;

			if (p != null && p.x == move.FromX && p.y == move.FromY) {
				hintBoard.Board[move.ToX][move.ToY] = move.IsModal ?
					FigureId.MustMoveTo : FigureId.CanMoveTo;
			}
		}
	}

	/**
	 * Returns true only when a preview is active and the click hits an accepted square. p must be
	 * non-null whenever a preview exists, since its fields are read.
	 */
	public boolean acceptAutoplayClick (Point p) {
		if (autoplay != null) {
			// The autoplay preview accepts a click on its destination or on square (7, 7). Setting
			// the waitTimer to 0 makes the next drawBoard run the callback.
			if ((p.x != 7 || p.y != 7) &&
				(p.x != autoplay.move.ToX || p.y != autoplay.move.ToY)) {

				return false;
			}

			AppState.soundManager.playSelect();
			// End this sequence, callback will take control
			autoplay.waitTimer = 0.0f;
			return true;
		}

		return false;
	}

	// Set when a draw finds no active move
	public boolean lowFrameRate = false;

	// SFX toggle
	public boolean sfxEnabled = true;

	// Reset negative pieces once the undo animation ends
	private boolean undoPending = false;

	/**
	 * Stops the periodic cursor.animate() calls begun in the constructor.
	 */
	public void stopTimers () {
		cursorTimer.stop();
	}

	/**
	 * Builds a new MarkerAnimator sized to the current squareSize and copies the old cursor's cell
	 * into it through setCursorAt. On the constructor's call, cursor is still null, so no cell is
	 * set.
	 */
	public void rebuildCursor (Context c) {

		Point lastCell = null;

		if (cursor != null) {
			lastCell = cursor.lastCell;
		}

		float markSize = AppState.boardRenderer.squareSize;
		cursor = new MarkerAnimator (c, (int)markSize);

		if (lastCell != null) {
			setCursorAt (lastCell.x, lastCell.y);
		}
	}

	/**
	 * Sets up paints and takes b as the shown board, then makes an empty hintBoard of the same
	 * size, builds the cursor and starts its timer. AppState.boardRenderer and AppState.settings
	 * must be ready first, because text size, square size, the effects flag and the timer period
	 * are read from them here.
	 */
	public BoardView (Context context, Board b) {
		super(context);

		whitePaint.setColor (Color.WHITE);
		labelPaint.setColor (Color.WHITE);

		// Both branches of the timeLimit test choose the same sizes: 12 or 20 units scaled by
		// screenDensity, depending on useAutoRotate.
		if (AppState.timeLimit == 0) {
			if (!BoardRenderer.useAutoRotate) {
				textSize = 12 * AppState.boardRenderer.screenDensity;
			} else {
				textSize = 20 * AppState.boardRenderer.screenDensity;
			}
		} else {
			if (!BoardRenderer.useAutoRotate) {
				textSize = 12 * AppState.boardRenderer.screenDensity;
			} else {
				textSize = 20 * AppState.boardRenderer.screenDensity;
			}
		}

		labelPaint.setTextSize (textSize);
		labelPaint.setAntiAlias (true);

		labelShadowPaint.setColor (Color.GRAY);
		labelShadowPaint.setTextSize (textSize);
		labelShadowPaint.setAntiAlias (true);

		// Alpha is out of 255, so 128 makes the status box about half transparent. The hint fills
		// below use 80 to 100.
		overlayPaint.setARGB (128, 128, 128, 128);

		selectPaint.setARGB (80, 0, 0xad, 0x9b);
		modalPaint.setARGB (100, 0, 0xad, 0x9b);
		targetPaint.setARGB (100, 0, 0xad, 0x9b);
		jumpPaint.setARGB (100, 0xd1, 0x8e, 0xc2);
		markPaint.setARGB (10,0,0,255);
		hintPaint.setARGB (80,0,0,0);
		cursorPaint.setARGB (40,0xff,0xff,0xff);
		trailPaint.setARGB (80,0xff,0xff,0xff);
		// The autoplay pulse replaces dimPaint's alpha on every frame, so 255 is only its starting
		// value.
		dimPaint.setARGB (255,255,255,255);
		shadowPaint.setARGB (128, 0, 0, 0);  // Transparent black

		// The board shown and a blank board of the same size for hints
		board = b;
		hintBoard = new Board (b.SizeX, b.SizeY);

		sfxEnabled = AppState.settings.SFXEnabled;

		rebuildCursor (context);

		// Setup cursor driver
		cursorTimer = new PeriodicTask (new TimerTask(){
			@Override
			public void run () {
				cursor.animate();
			}
		}, AppState.settings.AnimateCursorEveryMs);
		cursorTimer.start();
	}

	/**
	 * Drops the preview without running its callback.
	 */
	public void cancelAutoplay () {
		autoplay = null;
	}

	/**
	 * Clears only moveHistory and leaves redoHistory as it is. After this call, redo indexes
	 * redoHistory from 0.
	 */
	public void clearHistory () {
		moveHistory.clear();
	}

	// Sets lowFrameRate when there is no active move
	public Boolean isShowingMove () {
		// No active move means this frame draws nothing moving, and lowFrameRate is set.
		if (activeMove != null) {
			return true;
		}

		lowFrameRate = true;
		return false;
	}

	/**
	 * When redoHistory is longer than moveHistory, this starts a Move built from the redoHistory
	 * entry at index moveHistory.size() and adds it to history, which moves the index on by one.
	 * Example: with 3 steps in history and 5 in redoHistory, entry 3 is replayed.
	 */
	public void redo () {
		if (redoHistory.size() > moveHistory.size()) {
			startMove (new Move (redoHistory.get(moveHistory.size())), true);
		}
	}

	/**
	 * A fading ghost of the moving piece. It holds a piece-sheet source rect, a view-space target,
	 * and a life that drawTrails lowers by trailFade each frame and uses as alpha. Life is 2.56 *
	 * f / 2.8, so a trail made at animProgress 100 starts near 91 and lasts about 46 frames at
	 * fade 2. A trail made at progress 0 starts at 0 and is removed on its first pass.
	 */
	class Trail {
		public Trail (Rect b, RectF t, float f) {
			bounds = b;
			target = t;
			life = (float)(2.56 * f / 2.8);
		}

		public Rect bounds;
		public RectF target;
		public float life;
	};

	/**
	 * trails is drawn every frame. trailsBySide is only filled and cleared by recordTrail in this
	 * class.
	 */
	List<Trail> trails = new LinkedList<Trail>();
	List<Trail> trailsBySide = new LinkedList<Trail>();
	float trailFade = 2.0f;

	/**
	 * Alternates between 0 and 1, so recordTrail keeps every second trail it is given.
	 */
	int toggleCount = 0;
	/**
	 * Who value of the previously recorded trail.
	 */
	int lastSide = 1;
	/**
	 * Clears trailsBySide when who moves from one colour group to the other compared with
	 * lastSide. It then stores the trail only when toggleCount is 0. Example: three calls in a row
	 * for the same side store the first and the third.
	 */
	void recordTrail (int who, Trail trail) {
		if (who == FigureId.WhiteDamka || who == FigureId.WhiteSha) {
			if (lastSide == FigureId.BlackDamka || lastSide == FigureId.BlackSha) {
				// Forget previous moves of last player
				trailsBySide.clear();
			}
		}

		if (who == FigureId.BlackDamka || who == FigureId.BlackSha) {
			if (lastSide == FigureId.WhiteDamka || lastSide == FigureId.WhiteSha) {
				// Forget previous moves of last player
				trailsBySide.clear();
			}
		}

		lastSide = who;

		if (toggleCount == 0) {
			trailsBySide.add (trail);
		}

		if (++toggleCount == 2) {
			toggleCount = 0;
		}
	}

	/**
	 * Iterates backwards so that removing by index skips no entry. Alpha is the remaining life
	 * capped at 255, set on the shared fadePaint before each draw.
	 */
	void drawTrails(Canvas c) {
		// Fade out trails over time and remove them before drawing
		for (int i = trails.size() - 1; i >= 0; i--) {
			trails.get(i).life -= trailFade;

			if (trails.get(i).life <= 0) {
				trails.remove (i);
			}
		}

		// Apply updates
		for (Trail trail : trails) {
			fadePaint.setAlpha ((int)Math.min(255, trail.life));

			c.drawBitmap(
					AppState.boardRenderer.pieceSheetBitmap,
					trail.bounds,
					trail.target,
					fadePaint);
		}
	}

	// Allow for multiple explosions to happen at the same time
	class Burst {

		/**
		 * Maps board cell (x, y) to a one-square view rect offset by the border. It records the
		 * start time and plays the burst sound as soon as the burst is created.
		 */
		public Burst (int x, int y) {

			area = new RectF(
					x * AppState.boardRenderer.squareSize
							+ AppState.boardRenderer.borderMargin,
					y * AppState.boardRenderer.squareSize
							+ AppState.boardRenderer.borderMargin,
					(x + 1) * AppState.boardRenderer.squareSize
							+ AppState.boardRenderer.borderMargin,
					(y + 1) * AppState.boardRenderer.squareSize
							+ AppState.boardRenderer.borderMargin);

			startTime = System.nanoTime();
			AppState.soundManager.playBurst();
		}

		int frame = 0;
		/**
		 * 81 frames fill the 9 by 9 sheet cells that draw indexes.
		 */
		int frameCount = 81;
		float startTime;
		/**
		 * 60 / 81, about 0.74 seconds per frame as update counts time.
		 */
		float frameTime = (float)60 / (float)frameCount;
		float elapsed;

		boolean finished = false;

		/**
		 * Each call adds the full seconds since startTime to elapsed, so elapsed grows by more on
		 * later calls. Example: calls at 0.5 s and 1.0 s give elapsed 1.5, and 1.5 / 0.74 gives
		 * frame 2. finished is set only by the call after frame has reached frameCount.
		 */
		public void update () {

			float curTime = System.nanoTime ();
			float secondsElapsed = (float) (curTime - startTime) / 1000000000.0f;

			// Play it out fully
			if (frame >= frameCount) {
				finished = true;
			} else {

				elapsed += secondsElapsed;
				frame = (int) (elapsed / frameTime);

				if (frame > frameCount) {
					frame = frameCount;
				}
			}
		}

		/**
		 * Selects one cell of a 9 by 9 grid of 100-pixel cells, at column frame % 9 and row frame
		 * / 9, and then scales the rect by screenDensity to match the bitmap. Example: frame 20
		 * gives column 2 and row 2, so src starts at (200, 200) before scaling.
		 */
		public void draw (Canvas c) {
			// Skip when the explosion sheet is missing
			if (AppState.boardRenderer.explosionBitmap == null) {
				return;
			}

			RectF bounds = area;

			int frameWidth = 100;
			int frameHeight = 100;
			int xCount = 9;
			int yCount = 9;

			Rect src = new Rect (0,0,frameWidth,frameHeight);
			src.offsetTo ((frame % xCount) * frameWidth, (frame / yCount)*frameHeight);

			// Scale the frame to the sheet's density
			src.left = (int)(src.left * AppState.boardRenderer.screenDensity);
			src.right = (int)(src.right * AppState.boardRenderer.screenDensity);
			src.top = (int)(src.top * AppState.boardRenderer.screenDensity);
			src.bottom = (int)(src.bottom * AppState.boardRenderer.screenDensity);

			c.drawBitmap (AppState.boardRenderer.explosionBitmap, src, bounds, null);
		}

		RectF area;
	}

	/**
	 * With fromTop true, a particle is a balloon that starts below the board and rises, since its
	 * fallSpeed is negative. With fromTop false, it is a drop that starts above and falls. reset
	 * gives it a new random start.
	 */
	class Particle {

		int width, height;
		boolean fromTop;
		float posX, posY;
		float fallSpeed;
		int spriteIndex;

		public Particle (boolean top) {
			fromTop = top;
			reset();
		}

		/**
		 * Balloons start one to two heights below the board's bottom and rise 1.5 to 3.5 pixels
		 * per frame. Drops start one to three heights above the top and fall 1 to 2 pixels per
		 * frame. Board extents here are multiplied by screenDensity.
		 */
		void reset() {

			if (fromTop) {

				width = 60;
				height = 90;
				spriteIndex = random.nextInt(5);

				posX = random.nextInt((int)(AppState.boardRenderer.squareSize * board.SizeX
					* AppState.boardRenderer.screenDensity));

				posY = AppState.boardRenderer.squareSize * board.SizeY * AppState.boardRenderer.screenDensity
					+ height + random.nextInt(height);

				fallSpeed = (float) (-random.nextFloat() * 2.0f - 1.5);
			} else {
				width = 40;
				height = 78;

				posX = random.nextInt((int)(AppState.boardRenderer.squareSize * board.SizeY
					* AppState.boardRenderer.screenDensity));
				posY = -height - random.nextInt(height * 2);
				fallSpeed = 1.0f + random.nextFloat();
			}
		}
	}

	List<Burst> explosions = new LinkedList<Burst>();
	/**
	 * Number of particles drawParticles creates when it finds the list empty.
	 */
	int particleCount = 10;
	Random random = new Random();
	List<Particle> particles = new ArrayList<Particle>();

	/**
	 * Step sizes for each tenth of the slide. Progress 0 to 9 uses index 0, and 90 and above uses
	 * index 9, so the piece speeds up and then slows down.
	 */
	int[] speedCurve = {5,6,7,8,8,8,7,6,5,3};

	/**
	 * Runs from 0 to 100 along the slide. startMove sets it straight to 100 when animation is off.
	 */
	public int animProgress = 0;
	/**
	 * Weight of the king image during a transform, from 0 to 255. Non-transform steps keep it at
	 * 255.
	 */
	public int animAlpha = 0;

	/**
	 * While true, updateHints marks only the moves that start at the selected cell.
	 */
	public Boolean awaitingInput = false;
	/**
	 * Also hides the cursor.
	 */
	public void clearWaiting () {
		awaitingInput = false;
		cursorShown = false;
	}

	public void markWaiting (){
		awaitingInput = true;
	}

	public boolean isAwaitingInput () {
		return awaitingInput;
	}

	public void clearHints () {
		hintBoard.resetBoard();
		hasHints = false;
	}

	public boolean hasHints () {
		return hasHints;
	}

	public boolean clickable = true;

	/**
	 * Records a copy of the chain's last step as lastMove. The chain is then either hung after the
	 * tail of the active chain, so it plays when the current one ends, or started at once with
	 * history. Appended steps reach moveHistory later, when advanceAnimation starts each one with
	 * history unless it is reversed.
	 */
	public void queueMove (Move move) {

		// Remember a copy of the last step of the chain
		Move last = move;
		while (last.Continue != null) {
			last = last.Continue;
		}
		lastMove = new Move (last);

		// Append to the end of the move being animated, if any
		if (activeMove != null) {
			Move tail = activeMove;
			while (tail.Continue != null) {
				tail = tail.Continue;
			}
			tail.Continue = move;
			return;
		}

		startMove (move, true);
	}

	/**
	 * Makes move the active step and empties its origin cell at once, so the piece is drawn only
	 * by drawMoveAnimation until drawBoard applies the step. Transform steps start with animAlpha
	 * 0 so the king fade still has to run. With animation off, progress and alpha jump to their
	 * ends and the next draw applies the step immediately.
	 */
	public void startMove (Move move, boolean addToHistory) {

		if (!addToHistory) {
			lastMove = null;
		}

		lowFrameRate = false;

		// This allows us to record during a replay
		if (addToHistory) {
			moveHistory.add (move);
		}

		// Start animating a piece moving the distance
		activeMove = move;

		// Remove the piece before moving it
		board.Board[move.FromX][move.FromY] = FigureId.Empty;

		transforming = move.IsTransform;
		forward = move.IsReversed ? false : true;

		if (AppState.settings.AnimationEnabled) {
			animProgress = 0;

			if (transforming) {
				animAlpha = 0;
			} else {
				animAlpha = 255;
			}
		} else {
			// simulate full move
			animProgress = 100;
			animAlpha = 255;
		}
	}

	/**
	 * The next time the queue runs out, advanceAnimation calls board.resetNegatives once and
	 * clears this flag.
	 */
	public void setUndoPending () {
		undoPending = true;
	}


	/**
	 * Advances animProgress by the speedCurve value divided by the horizontal distance, but by at
	 * least 3. The 0.0001 keeps the division finite when FromX equals ToX. Example: a two-square
	 * jump at progress 0 steps max(5 / 2.0001, 3) = 3. A one-square move at progress 40 steps 7,
	 * since 8 / 1.0001 truncates.
	 */
	private void stepAnimation () {

		// Move time depends on distance
		double distance = activeMove.ToX - activeMove.FromX + 0.0001;
		distance = Math.abs (distance);
		double inv = 1 / distance;
		double step = (double)(speedCurve[(int)(Math.min(animProgress / 10.0, 9))]);

		animProgress += (int)Math.max(step * inv, 3.0);
	}


	private void addExplosion (int x, int y) {
		explosions.add (new Burst(x, y));
	}

	// Called when the active move has finished animating
	private void advanceAnimation () {

		// Reversed moves play no sound. Who values 2 and 3 get the move sound, and all other
		// values get the king sound.
		if (!activeMove.IsReversed) {
			if (activeMove.Who == FigureId.BlackSha ||
				activeMove.Who == FigureId.WhiteSha) {

				AppState.soundManager.playMove();
			} else {
				AppState.soundManager.playKing();
			}
		}

		// Queue the next move if necessary
		if (activeMove.Continue != null) {
			// The next step is detached before it starts so the chain is not walked again.
			// Reversed steps are started without history.
			Move next = activeMove.Continue;
			activeMove.Continue = null;
			startMove (next, !next.IsReversed);
		} else {

			// Once the chain is done, the next undo step from pendingMoves starts without history.
			// When none remain, the view goes idle and a pending undo triggers resetNegatives.
			if (pendingMoves.size() == 0) {
				activeMove = null;

				if (undoPending) {
					undoPending = false;
					board.resetNegatives();
				}
			} else {
				startMove (pendingMoves.get(0), false);
				pendingMoves.remove(0);
			}
		}
	}


	/**
	 * Draws the active step and then advances its state by one frame, so each call both renders
	 * and ticks. Position is interpolated from From to To by animProgress percent, and transforms
	 * cross-fade the regular and king images by animAlpha. A forward transform slides and then
	 * fades, while a reversed one fades and then slides. Every call records a trail at the current
	 * position.
	 */
	void drawMoveAnimation (Canvas c) {

		if (!isShowingMove()) {
			return;
		}

		// Draw pieces here
		int piece = toDisplayPiece(activeMove.Who);
		int kingPiece = FigureId.TransformeFigure (piece);

		// Sheet cells start at piece value 2: value p uses the span from (p - 2) to (p - 1) times
		// pieceSheetCellSize.
		int regularIndex = piece - 2;
		int kingIndex = kingPiece - 2;

		Rect bounds = new Rect (
			regularIndex * AppState.boardRenderer.pieceSheetCellSize,
			0,
			(piece - 1) * AppState.boardRenderer.pieceSheetCellSize,
			AppState.boardRenderer.pieceSheetCellSize);

		int startX = activeMove.FromX;
		int startY = activeMove.FromY;

		if (animProgress > 100) animProgress = 100;

		// x and y hold only the distance travelled plus the border; the start cell's own position
		// is added when the rects are built. Example: two squares right at progress 50 with
		// squareSize 60 gives an x offset of 60 plus the border.
		float x = (activeMove.ToX - startX) * AppState.boardRenderer.squareSize * animProgress / 100.0f + AppState.boardRenderer.borderMargin;
		float y = (activeMove.ToY - startY) * AppState.boardRenderer.squareSize * animProgress / 100.0f + AppState.boardRenderer.borderMargin;

		RectF src;
		RectF dst;

		if (!AppState.settings.IsJumpOn) {
			src = new RectF (
					(float) startX * AppState.boardRenderer.squareSize + x,
					(float) startY * AppState.boardRenderer.squareSize + y,
					(float) (startX + 1) * AppState.boardRenderer.squareSize + x,
					(float) (startY + 1) * AppState.boardRenderer.squareSize + y);
			dst = src;
		}
		// Scale the piece up and down during the jump
		else {

			// fl rises from 0 to 1 over the first half of the slide and falls back to 0. scale
			// therefore peaks at 2 at progress 50, where pop is squareSize / 6. src is the
			// enlarged rect that is drawn, and dst is the plain cell used for the trail.
			double fl = animProgress < 50 ? (animProgress / 50.0) : (1.0 - (animProgress - 50.0) / 50.0);
			float scale = (float) (1 + fl);
			float pop = -(AppState.boardRenderer.squareSize - (AppState.boardRenderer.squareSize * scale)) / 6.0f;

			src = new RectF (
					startX * AppState.boardRenderer.squareSize + x - pop,
					startY * AppState.boardRenderer.squareSize + y - pop,
					(startX + 1) * AppState.boardRenderer.squareSize + x + pop,
					(startY + 1) * AppState.boardRenderer.squareSize + y + pop);

			dst = new RectF (
					startX * AppState.boardRenderer.squareSize + x,
					startY * AppState.boardRenderer.squareSize + y,
					(startX + 1) * AppState.boardRenderer.squareSize + x,
					(startY + 1) * AppState.boardRenderer.squareSize + y);
		}

		// These will remain for a while
		recordTrail (
			activeMove.Who,
			new Trail (
				bounds,
				dst,
				animProgress));

		// Trails that are drawn are created only when effects are on, but recordTrail runs either
		// way.
		if (sfxEnabled) {
			trails.add(new Trail(bounds, dst, animProgress));
		}

		// Cross-fade to the king when transforming
		if (transforming) {

			Rect kingBounds = new Rect (
				kingIndex * AppState.boardRenderer.pieceSheetCellSize,
				0,
				(kingPiece - 1) * AppState.boardRenderer.pieceSheetCellSize,
				AppState.boardRenderer.pieceSheetCellSize);

			// As animAlpha rises, the regular image weakens and the king image strengthens. Both
			// draws share fadePaint, so its alpha is set before each one.
			fadePaint.setAlpha (Math.max (0, 255 - animAlpha));
			c.drawBitmap (AppState.boardRenderer.pieceSheetBitmap, bounds, src, fadePaint);
			fadePaint.setAlpha (Math.min (255, animAlpha));
			c.drawBitmap (AppState.boardRenderer.pieceSheetBitmap, kingBounds, src, fadePaint);
		} else {
			c.drawBitmap (AppState.boardRenderer.pieceSheetBitmap, bounds, src, null);
		}

		// Finally, if we're transforming to a King, that has other rules
		if (transforming) {

			if (forward) {
				// animAlpha at 255 ends a forward transform. drawBoard has already applied the
				// step on this frame, because progress is also 100.
				if (animAlpha >= 255) {
					advanceAnimation();
					return;
				}

				// The land sound, the capture sound and the explosion fire only on the first frame
				// after the slide ends, while animAlpha is still 0.
				if (animProgress >= 100) {

					// Play these sounds right away
					if (animAlpha == 0) {
						AppState.soundManager.playLand();
						if (activeMove.IsModal) {
							AppState.soundManager.playCapture();

							if (sfxEnabled) {
								addExplosion (activeMove.Ex, activeMove.Ey);
							}
						}
					}

					// At 5 per frame, the fade from 0 to 255 takes 51 frames.
					animAlpha += 5;
				} else {
					stepAnimation();
				}
			// Reverse on the animation alpha
			} else {
				if (animAlpha < 255) {
					animAlpha += 5;
				} else {
					if (animProgress >= 100) {
						advanceAnimation();
						return;
					}
					stepAnimation();
				}
			}
		} else {
			// Non-transform steps keep animAlpha at 255. Once progress reaches 100, the next
			// frame's drawBoard applies the step, and this call then advances.
			if (animProgress >= 100) {
				advanceAnimation();
			} else {
				stepAnimation();
			}
		}
	}

	public boolean showParticles = false;
	public boolean particlesFromTop = false;

	/**
	 * Two lines drawn over the top of the board when showStatus is set.
	 */
	public String topText = "";
	public String bottomText = "";
	float textSize = 0;
	public boolean showStatus = false;

	/**
	 * Creates particleCount particles of the requested kind only when the list is empty. After
	 * that, fromTop is ignored and each particle keeps its own kind. Each frame draws a particle,
	 * moves it by fallSpeed, and resets it once it passes the far edge of the board area. The
	 * source rect is scaled by screenDensity, but the target rect is not.
	 */
	private void drawParticles (Canvas c, boolean fromTop) {

		if (particles.size() == 0) {
			for (int i = 0; i < particleCount; i++) {
				particles.add (new Particle (fromTop));
			}
		}

		for (int i = 0; i < particles.size(); i++) {
			Particle currentParticle = particles.get(i);

			Rect bounds = new Rect (
				0,
				0,
				(int)(currentParticle.width
					* AppState.boardRenderer.screenDensity),
				(int)(currentParticle.height
					* AppState.boardRenderer.screenDensity));

			RectF target = new RectF(
				currentParticle.posX,
				currentParticle.posY,
				currentParticle.posX + currentParticle.width,
				currentParticle.posY + currentParticle.height);

			c.drawBitmap(
				currentParticle.fromTop ? AppState.boardRenderer.balloonBitmaps
					[currentParticle.spriteIndex] : AppState.boardRenderer
					.dropBitmap,
				bounds,
				target,
				null);

			currentParticle.posY += currentParticle.fallSpeed;

			// Recycle these when they've gone off-screen
			if (!currentParticle.fromTop) {
				if (currentParticle.posY > AppState.boardRenderer.squareSize * board.SizeY
					* AppState.boardRenderer.screenDensity) {
					currentParticle.reset();
				}
			}

			if (currentParticle.fromTop && currentParticle.posY
				< -currentParticle.height)
			{
				currentParticle.reset();
			}
		}
	}

	public boolean active = false;

	/**
	 * FILTER_BITMAP_FLAG turns on filtering when sheet cells are scaled into squares.
	 */
	Paint shadowPaint = new Paint (Paint.FILTER_BITMAP_FLAG);
	Paint whitePaint = new Paint ();
	Paint cursorPaint = new Paint (Paint.FILTER_BITMAP_FLAG);
	Paint selectPaint = new Paint ();
	Paint modalPaint = new Paint ();
	Paint jumpPaint = new Paint ();
	Paint markPaint = new Paint ();
	Paint targetPaint = new Paint ();
	Paint hintPaint = new Paint (Paint.FILTER_BITMAP_FLAG);
	Paint fadePaint = new Paint (Paint.FILTER_BITMAP_FLAG);
	Paint trailPaint = new Paint (Paint.FILTER_BITMAP_FLAG);
	Paint dimPaint = new Paint (Paint.FILTER_BITMAP_FLAG);
	Paint piecePaint = new Paint (Paint.FILTER_BITMAP_FLAG);

	Paint labelPaint = new Paint ();
	Paint labelShadowPaint = new Paint ();

	Paint overlayPaint = new Paint (Paint.FILTER_BITMAP_FLAG);

	/**
	 * Both strings sit at borderMargin plus half the width left over after the text within
	 * boardWidth. A rounded box sized to bottomText is drawn behind them. Each string also gets a
	 * gray copy one pixel down and right as a shadow. The first baseline is 5 pixels above half a
	 * square, and the second is textSize lower.
	 */
	private void drawStatusOverlay (Canvas c) {

		float boardWidth = board.SizeX * AppState.boardRenderer.squareSize
			+ 2.0f * AppState.boardRenderer.borderMargin;

		float half = AppState.boardRenderer.squareSize / 2.0f;
		float insetX = AppState.boardRenderer.borderMargin +
			(boardWidth - labelPaint.measureText (bottomText)) / 2;
		float insetY = half - textSize;
		float padding = 10.0f;
		float corner = 15.0f;
		c.drawRoundRect (
			insetX - padding,
			insetY - padding,
			insetX + labelPaint.measureText (bottomText) + padding,
			insetY + textSize * 2.0f + padding,
			corner,
			corner,
			overlayPaint);

		insetX = AppState.boardRenderer.borderMargin +
			(boardWidth - labelPaint.measureText (topText)) / 2;
		insetY = half - 5;
		c.drawText (topText, 0, topText.length(),
			insetX + 1, insetY + 1, labelShadowPaint);
		c.drawText (topText, 0, topText.length(),
			insetX, insetY, labelPaint);

		insetX = AppState.boardRenderer.borderMargin +
			(boardWidth - labelPaint.measureText (bottomText)) / 2;
		insetY += textSize;
		c.drawText (bottomText, 0, bottomText.length(),
			insetX + 1, insetY + 1, labelShadowPaint);
		c.drawText (bottomText, 0, bottomText.length(),
			insetX, insetY, labelPaint);
	}

	/**
	 * Runs on every frame, with later layers drawn over earlier ones: apply a finished step, then
	 * the board bitmap, notation and hint squares, last-move marks, trails, pieces, autoplay
	 * preview, moving piece, explosions, particles, cursor and status.
	 */
	void drawBoard (Canvas c) {

		float boardWidth = board.SizeX * AppState.boardRenderer.squareSize
			+ 2.0f * AppState.boardRenderer.borderMargin;

		// The move is committed once, on the frame after its slide and king fade have both
		// finished, before the board is drawn; drawMoveAnimation then advances to the next step.
		if (activeMove != null && animProgress >= 100 && animAlpha >= 255) {

			// An explosion is added only when the captured square still holds a piece, checked
			// before the step is applied.
			if (activeMove.IsModal && !activeMove.IsReversed && sfxEnabled) {
				Point coord = new Point (activeMove.Ex, activeMove.Ey);
				if (!board.isEmpty (coord)) {
					addExplosion (activeMove.Ex, activeMove.Ey);
				}
			}

			// drawMoveAnimation advances past this step on the same frame, so each step is applied
			// only once.
			board.applyMoveKeepingCaptured (activeMove);
		}

		// Draw the new contents
		Rect b = new Rect (
			0,
			0,
			AppState.boardRenderer.boardBitmap.getWidth(),
			AppState.boardRenderer.boardBitmap.getHeight());
		// The target is boardWidth on both sides, using SizeX for the height as well.
		RectF t = new RectF (
			0,
			0,
			boardWidth,
			boardWidth);

		c.drawBitmap (AppState.boardRenderer.boardBitmap, b, t, null);

		int count = 0;
		boolean proceed = false;
		// proceed true means numbers count upward and letters run from the right.
		if (!AppState.boardRenderer.upIsBlack) {
			proceed = true;
		} else {
			// While upIsBlack is set, numbering counts down from half the squares plus one.
			// On 8x8 it starts at 33, so the first numbered square shows 32. Otherwise it counts
			// up from 0, so the first numbered square shows 1.
			count = (board.SizeX * board.SizeY / 2) + 1;
		}

		// Dynamically draw the board notation
		Paint notationPaint = new Paint();
		notationPaint.setColor(Color.BLACK);
		notationPaint.setStyle(Paint.Style.FILL);
		// Text size follows the border width so labels fit in the margin. textHeight is measured
		// once over every label character, so all labels are centred alike.
		notationPaint.setTextSize(AppState.boardRenderer.borderMargin * .75f);
		notationPaint.setAntiAlias(true);
		notationPaint.setStrokeCap(Paint.Cap.ROUND);

		Rect notationBounds = new Rect();
		notationPaint.getTextBounds("ABCDEFGHIJKL1234567890", 0, 22, notationBounds);

		float textHeight = notationBounds.height();

		// In this loop x is the row and y the column, the reverse of the piece loop below. board
		// is indexed as Board[column][row].
		for (int x = 0; x < board.SizeY; x++) {
			for (int y = 0; y < board.SizeX; y++) {

				toDisplayPiece(board.Board[y][x]);

				int notationType = AppState.settings.NotationType;

				if (notationType != 0) {

					// Only every other square carries a number
					boolean numbered;

					// Squares where row plus column is odd get numbers, counted along each row in
					// reading order. Example on 8x8 with upIsBlack off: row 0 numbers columns 1,
					// 3, 5 and 7 as 1 to 4.
					if ((y + x + 1) % 2 == 0) {

						if (proceed) {
							count++;
						} else {
							count--;
						}

						numbered = true;
					} else {
						numbered = false;
					}

					String label;
					float textWidth;

					// Draw notation along the top
					if (x == 0) {
						if (notationType == 1) {
							if (proceed) {
								int i = board.SizeX;
								// Unless upIsBlack, the letters run backwards. With SizeX 8,
								// column 0 gets "H" and column 7 gets "A". Letters cover at most
								// 12 columns.
								label = ("ABCDEFGHIJKL1234567890").substring(i - y - 1, i - y);
							} else {
								label = ("ABCDEFGHIJKL1234567890").substring(y, y + 1);
							}
						} else if (numbered) {
							label = "" + (count);
						} else {
							label = "";
						}

						textWidth = notationPaint.measureText(label);
						c.drawText(label, (y * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin + (AppState.boardRenderer.squareSize - textWidth) * 0.5f), ((AppState.boardRenderer.borderMargin - textHeight) * .5f) + textHeight, notationPaint);
					} else {
						label = "";
					}

					// Along the bottom
					if (x == board.SizeY - 1) {
						if (AppState.settings.NotationType == 1) {
							if (proceed) {
								int i = board.SizeX;
								label = ("ABCDEFGHIJKL1234567890").substring(i - y - 1, i - y);
							} else {
								label = ("ABCDEFGHIJKL1234567890").substring(y, y + 1);
							}
						} else if (numbered) {
							label = "" + (count);
						}

						textWidth = notationPaint.measureText(label);
						c.drawText(label, (y * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin + (AppState.boardRenderer.squareSize - textWidth) * 0.5f), boardWidth - 1 - AppState.boardRenderer.borderMargin + textHeight + (AppState.boardRenderer.borderMargin - textHeight) * .5f, notationPaint);
					}

					// Along the left side
					if (y == 0) {
						// In letter mode, rows are labelled from 1 at the top when proceed is set,
						// and otherwise from SizeY downward. In number mode, the edge square
						// repeats its own number.
						if (AppState.settings.NotationType == 1) {
							if (proceed) {
								label = "" + (x + 1);
							} else {
								label = "" + (board.SizeY - x);
							}
						} else if (numbered) {
							label = "" + (count);
						}

						textWidth = notationPaint.measureText(label);
						c.drawText(label, ((AppState.boardRenderer.borderMargin - textWidth) * .5f), AppState.boardRenderer.borderMargin + x * AppState.boardRenderer.squareSize + textHeight + (AppState.boardRenderer.squareSize - textHeight) * 0.5f, notationPaint);
					}

					// Along the right side
					if (y == board.SizeX - 1) {
						if (AppState.settings.NotationType == 1) {
							if (proceed) {
								label = "" + (x + 1);
							} else {
								label = "" + (board.SizeY - x);
							}
						} else if (numbered) {
							label = "" + (count);
						}

						textWidth = notationPaint.measureText(label);
						c.drawText(label, boardWidth - 1 - AppState.boardRenderer.borderMargin + (AppState.boardRenderer.borderMargin - textWidth) * 0.5f, AppState.boardRenderer.borderMargin + x * AppState.boardRenderer.squareSize + textHeight + (AppState.boardRenderer.squareSize - textHeight) * 0.5f, notationPaint);
					}
				}

				// Draw the hints
				RectF dst = new RectF (
					y * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
					x * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
					(y + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
					(x + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin);

				// Draw piece hints
				switch (hintBoard.Board[y][x]) {
				// Cells without one of these four markers get no fill. Hints are drawn before the
				// pieces, so pieces appear over them.
				case FigureId.MustMoveFrom:
					c.drawRoundRect(dst, 10f, 10f, modalPaint);
					break;
				case FigureId.CanMoveTo:
					c.drawRoundRect(dst, 10f, 10f, targetPaint);
					break;
				case FigureId.MustMoveTo:
					c.drawRoundRect(dst, 10f, 10f, jumpPaint);
					break;
				case FigureId.CanMoveFrom:
					c.drawRoundRect(dst, 10f, 10f, selectPaint);
				}

			}
		}

		boolean show_colors;

		// The last-move overlay is shown only for Who values 2 or 4, or always in pair mode.
		if (lastMove != null && (lastMove.Who == FigureId.BlackSha
			|| lastMove.Who == FigureId.BlackDamka))
		{
			show_colors = true;
		} else {
			show_colors = false;
		}

		// Always shown in pair mode
		if (GameTypes.isPair()) {
			show_colors = true;
		}

		// The dark square over the destination is drawn only while no step is animating. The faint
		// ghosts below stay visible during animation.
		if (AppState.settings.IsShowLastMove && lastMove != null && show_colors
			&& activeMove == null){

			c.drawRoundRect (
					new RectF (
							lastMove.ToX * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
							lastMove.ToY * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
							(lastMove.ToX + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
							(lastMove.ToY + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin),
					10f,
					10f,
					hintPaint);
		}

		// Last move locations
		if (AppState.settings.IsShowLastMove && lastMove != null && show_colors) {

			// Draws a ghost of the moved piece at its origin and, when Ewho is set, of the
			// captured piece at its square. Both use cursorPaint's low alpha.
			Rect bounds = new Rect (
				0,
				0,
				AppState.boardRenderer.pieceSheetCellSize,
				AppState.boardRenderer.pieceSheetCellSize);

			RectF dst = new RectF (
				lastMove.FromX * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
				lastMove.FromY * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
				(lastMove.FromX + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
				(lastMove.FromY + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin);
			int p = toDisplayPiece(lastMove.Who);
			bounds.left = (p - 2) * AppState.boardRenderer.pieceSheetCellSize;
			bounds.right = (p - 1) * AppState.boardRenderer.pieceSheetCellSize;
			c.drawBitmap(AppState.boardRenderer.pieceSheetBitmap, bounds, dst, cursorPaint);

			if (lastMove.Ewho != FigureId.Empty) {
				RectF pos = new RectF (
					lastMove.Ex * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
					lastMove.Ey * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
					(lastMove.Ex + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
					(lastMove.Ey + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin);
				Rect rsrc = new Rect (
					0,
					0,
					AppState.boardRenderer.pieceSheetCellSize,
					AppState.boardRenderer.pieceSheetCellSize);
				p = toDisplayPiece(lastMove.Ewho);
				rsrc.left = (p - 2) * AppState.boardRenderer.pieceSheetCellSize;
				rsrc.right = (p - 1) * AppState.boardRenderer.pieceSheetCellSize;
				c.drawBitmap(AppState.boardRenderer.pieceSheetBitmap, rsrc, pos, cursorPaint);
			}
		}

		// Draw current trails recorded by moving the pieces
		drawTrails (c);

		// Draw the pieces
		for (int x = 0; x < board.SizeX; x++) {
			for (int y = 0; y < board.SizeY; y++) {

				int p = board.Board[x][y];
				int actual = toDisplayPiece(p);

				if (FigureId.IsFigure (actual)) {

					// Calculate the piece offsets to grab part of image
					Rect bounds = new Rect (
						(actual - 2) * AppState.boardRenderer.pieceSheetCellSize,
						0,
						(actual - 1) * AppState.boardRenderer.pieceSheetCellSize,
						AppState.boardRenderer.pieceSheetCellSize);

					// Only the piece on the autoplay origin pulses, and only while waitTimer is
					// positive. The wait counts down only on frames that draw this piece.
					if (autoplay != null && autoplay.waitTimer > 0 && autoplay.move.FromX == x && autoplay.move.FromY == y) {

						// Pulse the piece on the autoplay square
						float delta = System.currentTimeMillis () - lastFrameTime;

						lastFrameTime = System.currentTimeMillis();
						// The phase moves 1.5 units per second, so one swing between bright and
						// dim takes about two thirds of a second. Alpha spans 100 to 255.
						pulsePhase += pulseDirection * (delta / 1000.0f) * 1.5f;

						if (pulsePhase >= 1.0f) {
							pulseDirection = -1;
							pulsePhase = 1;
						} else if (pulsePhase <= 0.0f) {
							pulseDirection = 1;
							pulsePhase = 0;
						}

						autoplay.waitTimer -= (delta / 1000.0f);

						dimPaint.setAlpha ((int)(pulsePhase * 155 + 100));
						RectF dst = new RectF (
							x * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
							y * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
							(x + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
							(y + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin);

						c.drawBitmap (
							AppState.boardRenderer.pieceSheetBitmap,
							bounds,
							dst,
							dimPaint);
					} else {

						// Cells with negative values are inset by 15% of a square on each side.
						// toDisplayPiece decides which sheet cell they use.
						RectF dst = board.Board[x][y] < 0 ?
							new RectF (
								x * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin + AppState.boardRenderer.squareSize * 0.15f,
								y * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin + AppState.boardRenderer.squareSize * 0.15f,
								(x + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin - AppState.boardRenderer.squareSize * 0.15f,
								(y + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin - AppState.boardRenderer.squareSize * 0.15f) :
							new RectF (
								x * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
								y * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
								(x + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
								(y + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin);

						c.drawBitmap (AppState.boardRenderer.pieceSheetBitmap, bounds, dst, piecePaint);
					}
				}
			}
		}

		// Preview the autoplay move, or run its callback once the wait is over
		if (autoplay != null) {
			// Once waitTimer is at or below zero, the callback runs and autoplay is set to null
			// after it returns. Otherwise each step of the chain is drawn at its destination with
			// trailPaint's low alpha, along with the accept button at cell (7, 7).
			if (autoplay.waitTimer <= 0) {
				autoplay.callback.run();
				autoplay = null;
			} else {

				Move step = autoplay.move;
				while (step != null) {

					int displayPiece = toDisplayPiece(step.Who);

					// Transforming steps show the promoted piece image.
					if (step.IsTransform) {
						displayPiece = FigureId.TransformeFigure (displayPiece);
					}

					int pieceIndex = displayPiece - 2;
					Rect bounds = new Rect (
						pieceIndex * AppState.boardRenderer.pieceSheetCellSize,
						0,
						(displayPiece - 1) * AppState.boardRenderer.pieceSheetCellSize,
						AppState.boardRenderer.pieceSheetCellSize);

					RectF dst = new RectF (
						step.ToX * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
						step.ToY * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
						(step.ToX + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
						(step.ToY + 1) * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin);

					c.drawBitmap (AppState.boardRenderer.pieceSheetBitmap, bounds, dst, trailPaint);

					step = step.Continue;
				}

				// Square 7,7 also accepts the autoplay click
				Rect bounds = new Rect (
					0,
					0,
					AppState.boardRenderer.pieceSheetCellSize,
					AppState.boardRenderer.pieceSheetCellSize);

				RectF dst = new RectF (
					7 * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
					7 * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
					8 * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin,
					8 * AppState.boardRenderer.squareSize + AppState.boardRenderer.borderMargin);

				c.drawBitmap (AppState.boardRenderer.forceMoveBitmap, bounds, dst, piecePaint);
			}
		}

		// Draw the moving piece, effects, cursor and status on top
		drawMoveAnimation (c);

		if (sfxEnabled) {
			drawExplosions (c);
		}

		if (showParticles) {
			drawParticles (c, particlesFromTop);
		}

		if (cursorShown) {
			cursor.drawMarkers (c);
		}

		if (showStatus) {
			drawStatusOverlay (c);
		}
	}

	/**
	 * Removal runs before update, so a burst that becomes finished this frame is still drawn and
	 * is removed on the next frame.
	 */
	private void drawExplosions (Canvas c) {

		// Remove finished explosions, then draw the rest
		for (int i = explosions.size() - 1; i >= 0; i--) {
			if (explosions.get(i).finished) {
				explosions.remove(i);
			}
		}

		for (Burst e : explosions) {
			e.update();
			e.draw (c);
		}
	}

	int toDisplayPiece (int piece) {

		// With upIsBlack, negative cells draw as their positive piece. Otherwise the value's
		// magnitude indexes displayPieces.
		if (AppState.boardRenderer.upIsBlack) {
			return (piece < 0) ? -piece : piece;
		} else {
			if (piece < 0) {
				return FigureId.ReversedColorFigureIds[-piece];
			} else {
				return FigureId.ReversedColorFigureIds[piece];
			}
		}
	}

	/**
	 * All drawing and animation progress happen here through drawBoard.
	 */
	@Override
	public void onDraw (Canvas c) {
		drawBoard (c);
	}


	// Utility for popping moves off a list
	public Move popMoveChain (List<Move> moves) {

		// Takes the last entry and reverses it. It then walks backwards, joining the entry before
		// while the current entry's ToX and ToY, after its reversal, equal the unreversed ToX and
		// ToY of the one before. Each joined entry is reversed and linked as the Continue of the
		// later one, so the returned head plays the chain newest first. An empty list returns
		// null.
		if (moves.size() == 0) {
			return null;
		}

		Move head = moves.get (moves.size() - 1);
		head.reverse();

		int chain = 1;
		for (int i = moves.size() - 1; i > 0; i--) {
			if (moves.get(i).ToX == moves.get(i - 1).ToX &&
				moves.get(i).ToY == moves.get(i - 1).ToY) {

				moves.get(i - 1).reverse();
				moves.get(i).Continue = moves.get(i - 1);
				++chain;
			} else {
				break;
			}
		}

		// Removes from the end exactly the entries that were joined into the chain.
		for (int i = 0; i < chain; i++) {
			moves.remove (moves.size() - 1);
		}

		return head;
	}

	/**
	 * Clears pending steps, then pops up to moves chains from history into pendingMoves, newest
	 * first, and starts the first without history; advanceAnimation plays the rest in order. A
	 * zero or negative count, or an empty history, does nothing beyond clearing pendingMoves.
	 * movesToInvader and movesToHelp rise by one per call, not per chain.
	 */
	public void undo (int moves) {

		pendingMoves.clear();

		if (moveHistory.size() > 0 && moves > 0) {

			AppState.boardRenderer.movesToInvader ++;
			AppState.boardRenderer.movesToHelp++;

			// Pop move chains off into pending
			while (moves-- != 0 && moveHistory.size() != 0) {
				pendingMoves.add (popMoveChain(moveHistory));
			}

			startMove(pendingMoves.get(0), false);
			pendingMoves.remove(0);
		}
	}

	/**
	 * Stores a new Point, unlike setCursorPosition, and leaves cursorShown unchanged.
	 */
	public void setCursorAt (int x, int y) {
		cursor.lastCell = new Point (x, y);
	}

}
