package com.GalreLix.Checkers.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Autoplay.PlainBoard;
import com.GalreLix.Checkers.Autoplay.Sample;
import com.GalreLix.Checkers.Autoplay.SampleBase;
import com.GalreLix.Checkers.Autoplay.ShortMove;
import com.GalreLix.Checkers.Autoplay.WeightedMove;
import com.GalreLix.Checkers.Chat.ChatDialog;
import com.GalreLix.Checkers.Chat.ChatMessage;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.AvatarFiles;
import com.GalreLix.Checkers.Logic.Board;
import com.GalreLix.Checkers.Logic.CountdownTimer;
import com.GalreLix.Checkers.Logic.EloRating;
import com.GalreLix.Checkers.Logic.GameEntity;
import com.GalreLix.Checkers.Logic.GameRulesSet;
import com.GalreLix.Checkers.Logic.Move;
import com.GalreLix.Checkers.Logic.MyPhoneStateListener;
import com.GalreLix.Checkers.Logic.ObjectSerializer;
import com.GalreLix.Checkers.Logic.OnlineStatistics;
import com.GalreLix.Checkers.Logic.PeriodicTask;
import com.GalreLix.Checkers.Logic.PieceCounter;
import com.GalreLix.Checkers.Logic.Settings;
import com.GalreLix.Checkers.Logic.Statistics;
import com.GalreLix.Checkers.Logic.StatisticsUtils;
import com.GalreLix.Checkers.Logic.Enums.BoardState;
import com.GalreLix.Checkers.Logic.Enums.FigureId;
import com.GalreLix.Checkers.Logic.Enums.FirstMoveWho;
import com.GalreLix.Checkers.Logic.Enums.GameResult;
import com.GalreLix.Checkers.Logic.Enums.GameRulesId;
import com.GalreLix.Checkers.Logic.Enums.StatsIndex;
import com.GalreLix.Checkers.Multyplayer.GameEventListener;
import com.GalreLix.Checkers.Multyplayer.MPMessageType;
import com.GalreLix.Checkers.Multyplayer.MessageListener;
import com.GalreLix.Checkers.Multyplayer.PlayedGame;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPExitGameMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMoveMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPNewGameConfirmMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPPlayerInfoMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPRequestStandoffMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPRequestStopTimerMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPResponseStandoffMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPResponseStopTimerMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPSorrenderMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPTextMessage;
import com.GalreLix.Checkers.Network.PlayerInfo;
import com.GalreLix.Checkers.Network.StopConnectionReason;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import app.board.BoardRenderer;
import app.board.BoardView;
import app.board.StateView;
import app.board.ScoreView;
import app.game.GameTypes;

import base.BaseActivity;

import dialogs.MessageDialogs;

/**
 * The game screen, and the controller of a local game: it builds the board and its panels in code,
 * takes moves from taps, from the computer and from the autopilot, and keeps the turn, the survive
 * and standoff counters, the result, the statistics and the history.
 * Sides are the engine's flags: true = pieces 2/4 (black, at the top), false = 3/5 (white, at the
 * bottom: player one, and the player against the computer). boardRenderer.movePlayerOne is true
 * while white is to move.
 * Over Bluetooth (2, 6) and online (100) this player is white at the bottom and the peer black at
 * the top, on both devices: moves cross the link in the sender's coordinates and are mirrored when
 * they arrive. The game is this screen's MessageListener, and online its GameEventListener.
 */
public class GameActivity extends BaseActivity implements MessageListener, GameEventListener {

	// Board size per GameRulesSet.BoardSize (Enums/BoardSizes): 12x12, 10x10, 8x8, 6x6, 10x8
	static final int[][] BOARD_SIZES = { {12, 12}, {10, 10}, {8, 8}, {6, 6}, {10, 8} };
	// The autopilot's repeat delays in seconds, as delay_names lists them
	static final float[] AUTOPLAY_DELAYS = { 0, 1, 2, 3, 5 };
	// Moves left against a lone king before the game is drawn
	static final int STANDOFF_MOVES = 30;

	// The opponent of an online game
	PlayerInfo opponentInfo;

	Board board;
	BoardView boardView;
	StateView stateView;
	ScoreView scoreView;
	PeriodicTask redrawTask;

	PlayedGame replay;     // the game replayed from the history (GameType 11)
	boolean gameOver;
	boolean thinking;      // the computer's search is running
	boolean moving;        // a move was played; it is settled when the board is idle again
	boolean stepsLeft;     // the capture goes on: the same piece moves again
	List<Move> chainRest;  // under the longest-capture rule, the rest of the legal whole moves that the capture began
	boolean turnReady;     // the side to move has been set going
	int endState;          // MoveSearcher.getGameResult of the move played
	Point touchStart;
	HashMap<Integer, Integer> positions = new HashMap<Integer, Integer>();

	// A network game
	boolean linked;            // the link is up: Bluetooth's from the start, online once paired
	boolean chatDisabled;      // the server refused this player the chat
	boolean wantsNewGame, peerWantsNewGame;
	List<Move> peerMoves = new ArrayList<Move>();   // the peer's moves, played in its turn
	List<ChatMessage> chatLog = new ArrayList<ChatMessage>();
	ChatDialog chat;
	// The online clocks: seconds left to this player [0] and to the peer [1]; the one of the side
	// to move runs
	int[] clocks = new int[2];
	int clockSide;
	CountdownTimer moveTimer;
	boolean clocksStopped;     // while a phone rings
	boolean ringing;
	MyPhoneStateListener phoneListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AppState.initSettings(getBaseContext());
		BoardRenderer.detectScreenLayout(getBaseContext());
		setRequestedOrientation(BoardRenderer.useAutoRotate ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The callers' inputs are read once
		GameEntity saved = AppState.isContinuedGame ? AppState.currentGame : null;
		replay = AppState.replayGame;
		AppState.isContinuedGame = false;
		AppState.replayGame = null;
		AppState.gameRequested = false;
		AppState.sharedState.opponentLeft = AppState.boardRenderer.hasUnreadChatMessage = false;
		// Online games are played under Russian rules
		if (GameTypes.isOnline())
			AppState.gameRules = GameRulesSet.getPreset(GameRulesId.Russian);
		startGame(saved);

		// The redraw loop; the board advances its animation as it draws
		redrawTask = new PeriodicTask(() -> runOnUiThread(this::refresh), AppState.settings.DrawViewEveryMs);
		redrawTask.start();

		// Bluetooth's link is up and takes this screen as its listener; online, the connection
		// screen finds an opponent first
		if (GameTypes.isBlue()) {
			linked = true;
			AppState.bluetoothManager.setMessageListener(this);
		} else if (GameTypes.isOnline()) {
			connect();
		}
	}

	static boolean net() {
		return GameTypes.isBlue() || GameTypes.isOnline();
	}

	// Online: ConnectionActivity logs in (there is no sign-in: an anonymous player) and returns
	// when paired; until then nothing moves
	void connect() {
		gameOver = true;
		AppState.msgListener = this;
		AppState.gameEventListener = this;
		if (AppState.onlineStatistics == null)
			AppState.onlineStatistics = OnlineStatistics.load(this);
		if (AppState.onlineStatistics == null) {
			AppState.onlineStatistics = new OnlineStatistics();
			StatisticsUtils.initStatistics(AppState.onlineStatistics);
			AppState.onlineStatistics.setRating(EloRating.defaultRating);
		}
		Intent intent = new Intent(this, ConnectionActivity.class);
		intent.putExtra("roomid", AppState.settings.OnlineRoomNumber);
		intent.putExtra("elo", Math.round(AppState.onlineStatistics.getRating()));
		intent.putExtra("enablesharing", false);
		intent.putExtra("blacklist", (byte[]) null);
		intent.putExtra("orientation", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		intent.putExtra("username", "");
		intent.putExtra("password", "");
		intent.putExtra("userid", "");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// cancelled, or the wait was left
		if (resultCode != RESULT_OK) {
			leave();
			return;
		}
		chatDisabled = data.getBooleanExtra("chatDisabled", false);
		// The side paired first moves first
		AppState.firstMove = AppState.gameConnection.isServer() ? FirstMoveWho.Player1 : FirstMoveWho.Player2;
		linked = true;
		startGame(null);
		listenToPhone();
		LinkedHashMap<String, String> info = new LinkedHashMap<String, String>();
		info.put("name", getString(R.string.net_guest));
		info.put("elo", EloRating.formatRoundedRating(AppState.onlineStatistics.getRating()));
		send(new MPPlayerInfoMessage(info, null));
	}

	// While the phone rings, the online clocks stop; from Android 12 the call state needs
	// READ_PHONE_STATE
	void listenToPhone() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE }, 2);
			return;
		}
		phoneListener = new MyPhoneStateListener();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			listenToPhone();
	}

	// Sets up a new game from the settings, a saved game to continue, or the game to replay
	void startGame(GameEntity saved) {
		Settings s = AppState.settings;
		BoardRenderer r = AppState.boardRenderer;
		if (saved != null) {
			s.GameType = saved.GameType;
			s.MaxDeepLevel = saved.DifficultLevel;
			s.GameRules = saved.GameRules;
			r.rules = saved.GameRulesSet;
			board = saved.board;
		} else {
			int rulesId = replay != null ? replay.GameRulesId : s.GameRules;
			r.rules = net() ? AppState.gameRules : rulesId == 0 ? s.OwnGameRulesSet : GameRulesSet.getPreset(rulesId);
			int[] size = BOARD_SIZES[r.rules.BoardSize];
			s.BoardFillLines = size[1] / 2 - 1;
			board = new Board(size[0], size[1]);
			board.setupStart();
		}
		gameOver = thinking = moving = stepsLeft = turnReady = false;
		chainRest = null;
		positions.clear();
		stopClock();
		clocks[0] = clocks[1] = AppState.timeLimit;
		wantsNewGame = peerWantsNewGame = clocksStopped = false;
		peerMoves.clear();
		r.disableEatMax = false;
		r.resetStandoffCounter();
		if (saved != null) {
			r.movePlayerOne = saved.MovePlayerOne;
			r.upIsBlack = saved.UpIsBlack;
			r.movesToInvader = saved.MovesToInvader;
			r.movesToHelp = saved.MovesToHelp;
			r.standOffMovesRemain = saved.StandOffMovesRemain;
			r.standCounterStarted = saved.StandOffMovesRemain != -1;
		} else {
			// Who moves first: 0 player one, 1 the other side, 2 random; the first to move shows as white.
			// Over a link both sides agreed on it
			int first = net() ? AppState.firstMove : s.FirstMove == FirstMoveWho.Random ? new Random().nextInt(2) : s.FirstMove;
			r.movePlayerOne = first == FirstMoveWho.Player;
			r.upIsBlack = replay != null ? replay.IsUpIsBlack : FirstMoveWho.UpIsBlack(first);
			r.movesToInvader = invadersConst();
			r.movesToHelp = helpConst();
		}

		if (boardView != null)
			boardView.stopTimers();
		buildBitmaps();
		boardView = new BoardView(this, board);
		stateView = new StateView(this);
		scoreView = new ScoreView(this);
		boardView.setOnTouchListener((v, e) -> onBoardTouch(e));
		stateView.setOnTouchListener((v, e) -> onPanelTouch(e));
		layoutScreen();

		if (saved != null) {
			boardView.moveHistory = saved.moveList;
			boardView.pendingMoves = saved.moveBackList;
			boardView.setCursorAt(saved.CursorX, saved.CursorY);
			boardView.cursorShown = saved.CursorIsVisible;
			boardView.awaitingInput = saved.cursorFixed;
			boardView.currentMoveIsComp = saved.CurrentMoveIsComp;
			boardView.activeMove = saved.ShowingMove;
			boardView.animProgress = saved.MoveAnimStep;
			boardView.transforming = saved.NeedTrasform;
			boardView.forward = saved.TransformAfterMove;
			boardView.animAlpha = saved.TranformAnimStep;
			// A last step by the side to move means its capture goes on; a move left animating is
			// settled when it ends
			Move last = saved.moveList.isEmpty() ? null : saved.moveList.get(saved.moveList.size() - 1);
			stepsLeft = turnReady = r.disableEatMax = saved.IsCursorFixed && last != null && isBlack(last) == side();
			moving = saved.ShowingMove != null && !saved.ShowingMove.IsReversed;
			if (!moving && boardView.isAwaitingInput())
				boardView.updateHints(side(), boardView.getCursorPoint());
		}
		// A replay: its moves wait in the redo list; the chat icon shows when it has a chat
		if (replay != null) {
			boardView.redoHistory = replay.MoveList;
			boardView.topText = replay.InfoMap.get("name");
			boardView.bottomText = replay.getFinishGameText();
		}
		// (the opponent's avatar stays when a linked game restarts)
		if (!linked)
			r.opponentAvatarIconBitmap = replay != null && replay.ChatMessages != null && !replay.ChatMessages.isEmpty() ? r.chatIconBitmap : null;
		updatePanels();
	}

	void buildBitmaps() {
		AppState.boardRenderer.buildBoardBitmaps(this, AppState.settings.BoardId, AppState.settings.FiguresId, AppState.settings.GameBgId, board.SizeX, board.SizeY);
	}

	// Places the panels and the board as the renderer's geometry implies (isPortrait: taller than wide)
	void layoutScreen() {
		BoardRenderer r = AppState.boardRenderer;
		int boardW = (int) (board.SizeX * r.squareSize + 2 * r.borderMargin);
		int boardH = (int) (board.SizeY * r.squareSize + 2 * r.borderMargin);
		LinearLayout screen = new LinearLayout(this);
		if (r.isPortrait) {
			// portrait: icon panel, board, background
			screen.setOrientation(LinearLayout.VERTICAL);
			r.stateViewWidth = r.screenWidthPx;
			int panelH = (r.screenHeightPx - boardH) / 2;
			place(screen, stateView, r.backgroundTopBitmap, r.screenWidthPx, panelH);
			place(screen, boardView, null, boardW, boardH);
			place(screen, new View(this), r.backgroundBottomBitmap, r.screenWidthPx, r.screenHeightPx - boardH - panelH);
		} else {
			// landscape: text panel, the board under the top strip, icon panel
			r.stateViewWidth = (r.screenWidthPx - boardW) / 2;
			LinearLayout middle = new LinearLayout(this);
			middle.setOrientation(LinearLayout.VERTICAL);
			place(middle, new View(this), r.topBannerBitmap, boardW, r.borderInset);
			place(middle, boardView, null, boardW, boardH);
			place(screen, scoreView, r.sideBannerLeftBitmap, r.stateViewWidth, r.screenHeightPx);
			place(screen, middle, null, boardW, r.screenHeightPx);
			place(screen, stateView, r.sideBannerRightBitmap, r.stateViewWidth, r.screenHeightPx);
		}
		setContentView(screen);
	}

	void place(ViewGroup parent, View view, Bitmap background, int width, int height) {
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		if (background != null)
			view.setBackground(new BitmapDrawable(getResources(), background));
		parent.addView(view, new LinearLayout.LayoutParams(width, height));
	}

	// One frame of the redraw loop, on the UI thread
	void refresh() {
		BoardRenderer r = AppState.boardRenderer;
		// Online: while this player's phone rings (MyPhoneStateListener) the peer is asked to stop
		// the clocks; they run again after the call
		if (linked && GameTypes.isOnline() && r.isRingingState != ringing) {
			ringing = r.isRingingState;
			if (ringing) {
				send(new MPRequestStopTimerMessage());
			} else {
				send(new MPResponseStopTimerMessage(false));
				stopClocks(false);
			}
		}
		// This player left through the chat's leave button
		if (linked && !gameOver && AppState.sharedState.opponentLeft)
			finishNetGame(false, R.string.you_left);
		updatePanels();
		boardView.invalidate();
		stateView.invalidate();
		scoreView.invalidate();
		if (boardView.activeMove == null && !gameOver)
			onIdle();
	}

	void updatePanels() {
		stateView.updateFromBoard(board, false, true);
		scoreView.updateCounts(board, false, true);
		// The undo and redo icons are bright while there is a move to take back or to replay
		stateView.canUndo = !boardView.moveHistory.isEmpty();
		stateView.canRedo = boardView.redoHistory.size() > boardView.moveHistory.size();
		// A replay shows its names and result at its last position
		if (replay != null)
			boardView.showStatus = !stateView.canRedo;
	}

	// Runs on each frame while no move is animating
	void onIdle() {
		if (moving) {
			moving = false;
			if (stepsLeft) {
				boardView.updateHints(side(), boardView.getCursorPoint());
				// only the next steps of the legal whole moves begun are hinted
				if (chainRest != null) {
					boardView.hintBoard.resetBoard();
					for (Move m : chainRest) {
						boardView.hintBoard.Board[m.FromX][m.FromY] = FigureId.MustMoveFrom;
						boardView.hintBoard.Board[m.ToX][m.ToY] = FigureId.MustMoveTo;
					}
				}
			} else {
				// The move chain has ended: its captured pieces leave the board, and a man that
				// stopped on the last row is crowned (KingIfStop)
				board.resetNegatives();
				board.kingPieces();
				if (replay == null)
					endTurn();
			}
		}
		if (!turnReady && !gameOver && replay == null) {
			turnReady = true;
			startTurn();
		}
		// The peer's move, in its turn
		if (!moving && turnReady && !gameOver && isPeer(side()) && !peerMoves.isEmpty())
			playMove(peerMoves.remove(0));
	}

	// The side to move as the engine's flag
	boolean side() {
		return !AppState.boardRenderer.movePlayerOne;
	}

	static boolean isBlack(Move m) {
		return m.Who == FigureId.BlackSha || m.Who == FigureId.BlackDamka;
	}

	// The computer plays both sides of computer against computer (3, 7, 10), and black against the
	// computer (0, 4, 8); two players (1, 5, 9), replays (11) and network games have none
	boolean isComputer(boolean side) {
		return !net() && (GameTypes.isCVC() || side && !GameTypes.isPair());
	}

	// Over a link the peer plays black
	boolean isPeer(boolean side) {
		return side && net();
	}

	boolean vsComputer() {
		return isComputer(true) && !isComputer(false);
	}

	int invadersConst() {
		return board.SizeX == 6 ? AppState.settings.MovesToInvaders6x6Const : AppState.settings.MovesToInvadersConst;
	}

	int helpConst() {
		return board.SizeX == 6 ? AppState.settings.MovesToHelp6x6Const : AppState.settings.MovesToHelpConst;
	}

	// The side to move begins its turn: the computer searches, a player may get the autopilot's move
	void startTurn() {
		boolean side = side();
		List moves = AppState.moveSearcher.generateMoves(board, side);
		if (moves.isEmpty()) {
			// no move left: that side has lost
			finishGame(side ? BoardState.WhiteWin : BoardState.BlackWin);
			return;
		}
		startClock();
		if (isComputer(side))
			computerMove(side);
		else if (!isPeer(side))
			offerAutoplay(side, moves);
	}

	// The computer's search runs off the UI thread on a copy of the board
	void computerMove(final boolean side) {
		thinking = true;
		final Board live = board;
		final Board copy = new Board(board);
		new Thread(() -> {
			final Move move = AppState.moveSearcher.chooseMove(copy, side);
			runOnUiThread(() -> {
				// a new game was started meanwhile
				if (live != board || isFinishing())
					return;
				thinking = false;
				playMove(move);
			});
		}).start();
	}

	// The autopilot: the base's move for this position (player one's side), or the only move,
	// pulses on the board and is played when its wait runs out, or at once on a tap
	void offerAutoplay(boolean side, List moves) {
		Settings s = AppState.settings;
		Move move = null;
		if (s.AutoMove && !side) {
			if (AppState.sampleBase == null)
				AppState.sampleBase = SampleBase.load(this);
			Sample sample = AppState.sampleBase.findSample(new PlainBoard(board.Board, board.SizeX, board.SizeY));
			for (Object o : sample == null ? new ArrayList() : moves) {
				Move step = (Move) o;
				ShortMove sm = sample.ShortMove;
				while (step != null && sm != null && step.FromX == sm.FromX && step.FromY == sm.FromY && step.ToX == sm.ToX && step.ToY == sm.ToY) {
					step = step.Continue;
					sm = sm.NextMove;
				}
				if (step == null && sm == null)
					move = (Move) o;
			}
		}
		boolean single = move == null && s.AutoSelectSingleVariant && moves.size() == 1;
		if (single)
			move = (Move) moves.get(0);
		if (move == null)
			return;
		// No pause, or the only move with AutoLastMove: at once; else the repeat delay, or until a
		// tap when the autopilot does not repeat moves
		float wait = single && s.AutoLastMove || s.AutoMoveNoPause ? 0 : s.AutoRepeat ? AUTOPLAY_DELAYS[s.AutoRepeatDelayVariant] : Float.MAX_VALUE;
		boardView.startAutoplay(new WeightedMove(move, new MoveRunnable(move)), wait);
	}

	boolean onBoardTouch(MotionEvent e) {
		Point p = boardView.toBoardPoint((int) e.getX(), (int) e.getY());
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			touchStart = p;
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			// A short swipe from a piece to its target plays as the two taps would
			if (AppState.settings.UseShortSwipe && touchStart != null && touchStart.x >= 0 && !touchStart.equals(p) && !stepsLeft)
				onCellTap(touchStart);
			onCellTap(p);
		}
		return true;
	}

	// A tap on the board: select a piece and show its moves, or play the selected piece's move
	void onCellTap(Point p) {
		boolean side = side();
		if (gameOver || moving || replay != null || isComputer(side) || isPeer(side) || boardView.activeMove != null)
			return;
		if (boardView.acceptAutoplayClick(p))
			return;
		boardView.cancelAutoplay();
		if (p.x < 0)
			return;
		Point selected = boardView.isAwaitingInput() ? boardView.getCursorPoint() : null;
		if (!stepsLeft && board.isOwnPiece(p, side)) {
			boardView.setCursorPosition(p);
			boardView.markWaiting();
			boardView.updateHints(side, p);
			if (boardView.hasHints()) {
				AppState.soundManager.playSelect();
				return;
			}
			boardView.clearWaiting();
		} else {
			if (selected == null && AppState.settings.MoveInOneTouch)
				selected = onlyMoveTo(p, side);
			Move move = selected == null ? null : AppState.moveSearcher.findMatchingMove(board, new Move(selected.x, selected.y, p.x, p.y, 0, 0, false), side);
			if (move != null && continuesChain(move)) {
				playMove(move);
				return;
			}
		}
		AppState.soundManager.playError();
	}

	// Move in one touch: the one piece that can move to p
	Point onlyMoveTo(Point p, boolean side) {
		Point from = null;
		for (Object o : AppState.moveSearcher.generateMoves(board, side)) {
			Move m = (Move) o;
			if (m.ToX != p.x || m.ToY != p.y)
				continue;
			if (from != null && (from.x != m.FromX || from.y != m.FromY))
				return null;
			from = new Point(m.FromX, m.FromY);
		}
		return from;
	}

	static boolean sameStep(Move a, Move b) {
		return a.FromX == b.FromX && a.FromY == b.FromY && a.ToX == b.ToX && a.ToY == b.ToY;
	}

	// Whether a tapped step may be played: mid-capture under the longest-capture rule, only as the
	// next step of a legal whole move that the capture began
	boolean continuesChain(Move step) {
		if (chainRest == null)
			return true;
		for (Move m : chainRest)
			if (sameStep(m, step))
				return true;
		return false;
	}

	// Plays a move of the side to move: a whole turn, or a step of a capture that goes on. The
	// result is read before the move, on the board as it is once the capture has ended. This
	// player's moves go over the link from here.
	void playMove(Move move) {
		boolean side = side();
		if (linked && !side)
			send(new MPMoveMessage(move));
		Board settled = new Board(board);
		settled.resetNegatives();
		endState = AppState.moveSearcher.getGameResult(settled, move, side);
		// Under the longest-capture rule a capture tapped step by step keeps to the legal whole
		// moves that its first step begins
		List whole = stepsLeft ? chainRest : AppState.boardRenderer.rules.MustEatMax ? AppState.moveSearcher.generateMoves(board, side) : null;
		stepsLeft = move.Continue == null && AppState.moveSearcher.canContinueCapture(board, move);
		chainRest = stepsLeft && whole != null ? new ArrayList<Move>() : null;
		for (Object o : chainRest == null ? new ArrayList() : whole)
			if (((Move) o).Continue != null && sameStep((Move) o, move))
				chainRest.add(((Move) o).Continue);
		// The longest-capture rule is applied by chainRest after the first step: the engine's
		// filter is off while the capture goes on
		AppState.boardRenderer.disableEatMax = stepsLeft;
		boardView.currentMoveIsComp = isComputer(side);
		boardView.clearHints();
		if (stepsLeft) {
			boardView.setCursorPosition(new Point(move.ToX, move.ToY));
			boardView.markWaiting();
		} else {
			boardView.clearWaiting();
		}
		moving = true;
		boardView.queueMove(move);
	}

	// The move chain has ended and the game goes on: the other side moves
	void endTurn() {
		boolean mover = side();
		// online the mover's clock stops, and gains the increment
		stopClock();
		clocks[mover ? 1 : 0] += AppState.timeIncrement;
		if (endState == BoardState.WhiteWin || endState == BoardState.BlackWin) {
			finishGame(endState);
			return;
		}
		AppState.boardRenderer.movePlayerOne = mover;
		turnReady = false;
		if (GameTypes.isSurvive() && !mover)
			survive();
		if (AppState.settings.IsStandoffOn && standoff())
			finishGame(0);
	}

	// Survive: each move of player one runs the counters down; at 0 an invader (black) or a helper
	// (white) comes, and the count restarts
	void survive() {
		BoardRenderer r = AppState.boardRenderer;
		if (--r.movesToInvader <= 0) {
			board.addBlackPiece();
			board.TotalBlackCount++;
			r.movesToInvader = invadersConst();
		}
		if (--r.movesToHelp <= 0) {
			board.addWhitePiece();
			board.TotalWhiteCount++;
			r.movesToHelp = helpConst();
		}
	}

	// Standoff: while a side has only a lone king the moves left run down; at 0, or when a position
	// comes a third time, the game is drawn
	boolean standoff() {
		BoardRenderer r = AppState.boardRenderer;
		PieceCounter count = new PieceCounter(board);
		if (!(count.sideOneKings == 1 && count.sideOneMen == 0 || count.sideTwoKings == 1 && count.sideTwoMen == 0)) {
			r.standOffMovesRemain = -1;
			r.standCounterStarted = false;
		} else if (!r.standCounterStarted) {
			r.standOffMovesRemain = STANDOFF_MOVES;
			r.standCounterStarted = true;
		} else {
			r.standOffMovesRemain--;
		}
		int key = board.boardHash(side() ? 1 : 0);
		int times = positions.containsKey(key) ? positions.get(key) + 1 : 1;
		positions.put(key, times);
		r.standoffHaveRepeats = times > 1;
		return r.standOffMovesRemain == 0 || times >= 3;
	}

	// The end: state 1 white (player one) won, 2 black won, 0 drawn
	void finishGame(int state) {
		gameOver = true;
		stopClock();
		boardView.cancelAutoplay();
		boardView.clearWaiting();
		boardView.clearHints();
		// Giveaway: the side left without pieces or moves wins
		if (GameTypes.isGiveaway() && state != 0)
			state = 3 - state;
		int result = state == 0 ? GameResult.Standoff : state == BoardState.WhiteWin ? GameResult.Win : GameResult.Lose;
		// this player plays white against the computer or a peer
		boolean oneSide = vsComputer() || net();
		boolean won = state != 0 && (result == GameResult.Win || !oneSide);
		boardView.topText = getString(state == 0 ? R.string.game_drawn : oneSide ? (won ? R.string.game_won : R.string.game_lost)
				: (state == BoardState.WhiteWin) == AppState.boardRenderer.upIsBlack ? R.string.game_white_won : R.string.game_black_won);
		boardView.bottomText = getString(R.string.game_over);
		boardView.showStatus = true;
		// balloons rise for a win, drops fall otherwise
		boardView.showParticles = true;
		boardView.particlesFromTop = won;
		if (state == 0)
			AppState.soundManager.playDraw();
		else if (won)
			AppState.soundManager.playWin();
		else
			AppState.soundManager.playLose();

		// Statistics: a row per difficulty, the offline row for two players (on one device or over
		// Bluetooth); columns win, lose, draw. Online games have their own.
		if (GameTypes.isOnline()) {
			rateOnlineGame(result);
		} else {
			if (AppState.statistics == null)
				AppState.statistics = Statistics.load(this);
			if (AppState.statistics == null)
				AppState.statistics = new Statistics();
			AppState.statistics.Stats[GameTypes.isPair() || GameTypes.isBlue() ? StatsIndex.Pair : AppState.settings.MaxDeepLevel][result]++;
			Statistics.save(this, AppState.statistics);
		}

		if (AppState.settings.IsHistoryOn) {
			LinkedHashMap<String, String> info = new LinkedHashMap<String, String>();
			info.put("name", GameTypes.isOnline() ? (opponentInfo != null ? opponentInfo.Name : getString(R.string.label_online))
					: getResources().getStringArray(R.array.array_settings_types)[AppState.settings.GameType]);
			info.put("finishGameText", boardView.topText);
			PlayedGame game = new PlayedGame(new ArrayList<Move>(boardView.moveHistory), info, new Date(), result, rulesId(),
					net() ? new ArrayList<ChatMessage>(chatLog) : null);
			game.IsUpIsBlack = AppState.boardRenderer.upIsBlack;
			PlayedGame.saveGame(this, game);
		}
		// A finished game can no longer be continued (network games are not kept)
		if (!net())
			GameEntity.save(this, null);
	}

	// The rules for the replay: a network game's are the preset that has them, or else own rules
	int rulesId() {
		if (!net())
			return AppState.settings.GameRules;
		for (int i = 1; i < 7; i++)
			if (Arrays.equals(ObjectSerializer.serialize(GameRulesSet.getPreset(i)), ObjectSerializer.serialize(AppState.boardRenderer.rules)))
				return i;
		return 0;
	}

	// A network game ends by surrender, time or leaving: the result is said outright, also in giveaway
	void finishNetGame(boolean won, int reason) {
		if (gameOver || !linked)
			return;
		finishGame(won != GameTypes.isGiveaway() ? BoardState.WhiteWin : BoardState.BlackWin);
		boardView.bottomText = getString(reason);
	}

	// Online: the result row (columns win, standoff, lose) and the rating against the opponent's
	// (EloRating), saved
	void rateOnlineGame(int result) {
		OnlineStatistics stats = AppState.onlineStatistics;
		MPPlayerInfoMessage opponent = AppState.boardRenderer.opponentInfo;
		String elo = opponent == null ? null : opponent.InfoMap.get("elo");
		float score = result == GameResult.Win ? 1 : result == GameResult.Lose ? 0 : 0.5f;
		stats.addRating(EloRating.ratingChange(stats.getRating(), stats.getGamesSum(), elo == null ? EloRating.defaultRating : Float.parseFloat(elo), score));
		stats.setRating(EloRating.clampRating(stats.getRating()));
		stats.Stats[1][result == GameResult.Win ? StatsIndex.Win : result == GameResult.Lose ? StatsIndex.Lose : StatsIndex.Standoff]++;
		OnlineStatistics.save(this, stats);
	}

	boolean onPanelTouch(MotionEvent e) {
		if (e.getAction() != MotionEvent.ACTION_UP)
			return true;
		int x = (int) e.getX();
		int y = (int) e.getY();
		if (stateView.isOverMenu(x, y))
			showGameMenu();
		else if (stateView.isOverUndo(x, y) && !net())
			undoMove();
		else if (stateView.isOverUndo(x, y) && AppState.settings.IsChatEnabled)
			showChat();
		else if (replay != null && stateView.isOverRedo(x, y))
			redoMove();
		else if (replay != null && AppState.boardRenderer.opponentAvatarIconBitmap != null && stateView.isOverOpponentAvatar(x, y))
			new ChatDialog(this, false, null).showChat(replay.ChatMessages, null);
		else if (opponentInfo != null && stateView.isOverOpponentAvatar(x, y))
			showOpponentInfo();
		return true;
	}

	// Undo as StateView shows its icon: in a replay, or with IsCancelMoveOn outside computer
	// against computer, Bluetooth, online and survive games
	boolean undoAllowed() {
		return GameTypes.isShashkyReplay() || AppState.settings.IsCancelMoveOn && !GameTypes.isCVC()
				&& !GameTypes.isBlue() && !GameTypes.isOnline() && !GameTypes.isSurvive();
	}

	// Takes back one move, two against the computer; in a replay, steps back
	void undoMove() {
		if (!undoAllowed() || gameOver || thinking || moving || stepsLeft || boardView.activeMove != null)
			return;
		AppState.soundManager.playClick();
		boardView.cancelAutoplay();
		boardView.clearWaiting();
		boardView.clearHints();
		boardView.undo(vsComputer() ? 2 : 1);
		Move last = boardView.pendingMoves.isEmpty() ? boardView.activeMove : boardView.pendingMoves.get(boardView.pendingMoves.size() - 1);
		if (last == null)
			return;
		boardView.setUndoPending();
		// the side of the earliest move taken back moves again
		AppState.boardRenderer.movePlayerOne = !isBlack(last);
		AppState.boardRenderer.resetStandoffCounter();
		positions.clear();
		turnReady = false;
	}

	// Replay: steps forward
	void redoMove() {
		if (moving || boardView.activeMove != null)
			return;
		AppState.soundManager.playClick();
		boardView.redo();
		moving = boardView.activeMove != null;
	}

	// New game and exit; over a link, surrender and a draw offer while the game is on, and a new
	// game after its end while the peer is there
	void showGameMenu() {
		AppState.soundManager.playClick();
		final LinkedHashMap<String, Runnable> items = new LinkedHashMap<String, Runnable>();
		if (!net() || gameOver && linked && !AppState.sharedState.opponentLeft)
			items.put(getString(R.string.game_new), this::newGame);
		if (linked && !gameOver) {
			items.put(getString(R.string.net_surrender), () -> {
				send(new MPSorrenderMessage());
				finishNetGame(false, R.string.net_you_surrendered);
			});
			if (AppState.settings.IsStandoffOn)
				items.put(getString(R.string.net_offer_draw), () -> send(new MPRequestStandoffMessage()));
		}
		items.put(getString(R.string.label_exit_game), this::leave);
		final String[] names = items.keySet().toArray(new String[0]);
		new AlertDialog.Builder(this).setItems(names, (dialog, which) -> {
			AppState.soundManager.playClick();
			items.get(names[which]).run();
		}).show();
	}

	void newGame() {
		if (!net()) {
			replay = null;
			AppState.settings.GameType = GameTypes.normalizeType(AppState.settings.GameType);
			startGame(null);
			return;
		}
		// Over a link a new game starts once both players have asked for it
		wantsNewGame = true;
		send(new MPNewGameConfirmMessage());
		if (peerWantsNewGame)
			restartNetGame();
		else
			Toast.makeText(this, R.string.net_new_game_wait, Toast.LENGTH_SHORT).show();
	}

	// The side that moved second moves first
	void restartNetGame() {
		AppState.firstMove = 1 - AppState.firstMove;
		startGame(null);
	}

	@Override
	public void onBackPressed() {
		MessageDialogs.showConfirmDialog(this, getString(net() ? R.string.leave_game_warning : R.string.game_leave_question), this::leave);
	}

	// Back to the game menu (online: the main menu, which closed); after a finished game it may ask
	// for a review. Over a link the peer is told, and the link closes.
	void leave() {
		if (linked) {
			linked = false;
			send(new MPExitGameMessage());
			if (GameTypes.isOnline()) {
				AppState.stopListener.stopConnection(gameOver ? StopConnectionReason.ClickFinish_OnDialogFinishOnline : StopConnectionReason.ClickCancel_OnWaitForOpponentDialog);
			} else {
				AppState.bluetoothManager.disconnect();
				if (AppState.disableBluetoothOnExit)
					AppState.bluetoothManager.disableBluetooth(this);
			}
		}
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), GameTypes.isOnline() ? MainMenuActivity.class : PreGameMenuActivity.class);
		intent.putExtra("askReview", gameOver && !AppState.settings.SetRating && new Date().getTime() > AppState.settings.AskReviewAfterTimestamp);
		startActivity(intent);
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// A local game under way is kept for Continue
		if (!gameOver && replay == null && !GameTypes.isBlue() && !GameTypes.isOnline())
			GameEntity.save(this, new GameEntity(boardView, AppState.boardRenderer.standOffMovesRemain));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		buildBitmaps();
		boardView.rebuildCursor(this);
		layoutScreen();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		redrawTask.stop();
		boardView.stopTimers();
		stopClock();
		if (phoneListener != null)
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	void send(MPMessage message) {
		AppState.gameConnection.sendMessage(message);
	}

	// A message of the peer, on the link's thread
	@Override
	public void onMessageReceived(final MPMessage message) {
		runOnUiThread(() -> receive(message));
	}

	void receive(MPMessage message) {
		if (message == null || isFinishing())
			return;
		switch (message.Type) {
		case MPMessageType.Move:
			// its move in its coordinates: mirrored, every step
			Move move = ((MPMoveMessage) message).Move;
			for (Move step = move; step != null; step = step.Continue)
				step.mirror(board.SizeX, board.SizeY);
			peerMoves.add(move);
			break;
		case MPMessageType.ExitGame:
			opponentLeft();
			break;
		case MPMessageType.Text:
			MPTextMessage text = (MPTextMessage) message;
			if (text.IsProfileMessage) {
				// the chat's leave button
				opponentLeft();
			} else if (AppState.settings.IsChatEnabled) {
				AppState.soundManager.playMessage();
				if (chat != null && chat.isShowing()) {
					chat.receiveMessage(text.Text);
				} else {
					chatLog.add(new ChatMessage(true, text.Text));
					AppState.boardRenderer.hasUnreadChatMessage = true;
				}
			}
			break;
		case MPMessageType.NewGameConfirm:
			peerWantsNewGame = true;
			if (wantsNewGame)
				restartNetGame();
			else
				Toast.makeText(this, R.string.net_new_game_offer, Toast.LENGTH_SHORT).show();
			break;
		case MPMessageType.RequestStandoff:
			new AlertDialog.Builder(this).setMessage(R.string.net_draw_offered).setCancelable(false)
					.setPositiveButton(R.string.yes, (d, w) -> answerDraw(true))
					.setNegativeButton(R.string.no, (d, w) -> answerDraw(false)).show();
			break;
		case MPMessageType.ResponseStandoff:
			if (((MPResponseStandoffMessage) message).Accepted && !gameOver)
				finishGame(0);
			else if (!gameOver)
				Toast.makeText(this, R.string.net_draw_declined, Toast.LENGTH_SHORT).show();
			break;
		case MPMessageType.Sorrender:
			finishNetGame(true, R.string.net_opponent_surrendered);
			break;
		case MPMessageType.SendPlayerAva:
			setOpponent((MPPlayerInfoMessage) message);
			break;
		case MPMessageType.RequestStopTimer:
			send(new MPResponseStopTimerMessage(true));
			stopClocks(true);
			break;
		case MPMessageType.ResponseStopTimer:
			stopClocks(((MPResponseStopTimerMessage) message).Accepted);
			break;
		}
	}

	void answerDraw(boolean accepted) {
		AppState.soundManager.playClick();
		send(new MPResponseStandoffMessage(accepted));
		if (accepted && !gameOver)
			finishGame(0);
	}

	void opponentLeft() {
		AppState.sharedState.opponentLeft = true;
		finishNetGame(true, R.string.net_opponent_left);
		boardView.bottomText = getString(R.string.net_opponent_left);
	}

	// The chat; the unread mark goes when it opens
	void showChat() {
		AppState.soundManager.playClick();
		AppState.boardRenderer.hasUnreadChatMessage = false;
		chat = new ChatDialog(this, !chatDisabled, null);
		chat.showChat(chatLog, opponentInfo != null ? opponentInfo.Name : null);
	}

	// The opponent's name and avatar (online); an avatar that comes is kept in AvatarFiles under the
	// opponent's id
	void setOpponent(MPPlayerInfoMessage info) {
		AppState.boardRenderer.opponentInfo = info;
		opponentInfo = new PlayerInfo(info.InfoMap.get("name"), info.InfoMap.get("id"));
		if (info.Avatar != null) {
			Bitmap avatar = BitmapFactory.decodeByteArray(info.Avatar, 0, info.Avatar.length);
			AvatarFiles.saveAvatar(this, avatar, opponentInfo.UserId, false);
			AvatarFiles.saveAvatar(this, AvatarFiles.makeThumbnail(avatar, 96, 96), opponentInfo.UserId, true);
		}
		loadOpponentAvatar();
	}

	// The panel shows the avatar's icon (opponentAvatarIconBitmap), or the anonymous one; the info
	// dialog the whole avatar (opponentAvatarBitmap)
	void loadOpponentAvatar() {
		BoardRenderer r = AppState.boardRenderer;
		Drawable icon = AvatarFiles.loadAvatar(this, opponentInfo.UserId, true);
		Drawable full = AvatarFiles.loadAvatar(this, opponentInfo.UserId, false);
		r.opponentAvatarIconBitmap = icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : r.anonymousAvatarBitmap;
		r.opponentAvatarBitmap = full instanceof BitmapDrawable ? ((BitmapDrawable) full).getBitmap() : null;
	}

	// A tap on the avatar: the opponent's name and avatar, which can be cleared
	void showOpponentInfo() {
		AppState.soundManager.playClick();
		View view = getLayoutInflater().inflate(R.layout.opponent_info, null);
		ImageView avatar = view.findViewById(R.id.opponent_avatar);
		Button clear = view.findViewById(R.id.clear_avatar);
		((TextView) view.findViewById(R.id.opponent_name)).setText(opponentInfo.Name);
		if (AppState.boardRenderer.opponentAvatarBitmap != null)
			avatar.setImageBitmap(AppState.boardRenderer.opponentAvatarBitmap);
		else
			clear.setVisibility(View.GONE);
		clear.setOnClickListener(new ClearAvatarListener(this, clear, avatar, this));
		new AlertDialog.Builder(this).setView(view).setOnDismissListener(d -> loadOpponentAvatar()).show();
	}

	// The online clock of the side to move runs from its time left; StateView and ScoreView show it
	void startClock() {
		stopClock();
		if (!GameTypes.isOnline() || gameOver || clocksStopped)
			return;
		clockSide = side() ? 1 : 0;
		moveTimer = new CountdownTimer(clocks[clockSide], () -> runOnUiThread(this::showClock), () -> runOnUiThread(this::timeOut));
		moveTimer.start();
		showClock();
	}

	void stopClock() {
		if (moveTimer == null)
			return;
		moveTimer.stop();
		clocks[clockSide] = moveTimer.getRemainingSeconds();
		moveTimer = null;
	}

	void stopClocks(boolean stop) {
		clocksStopped = stop;
		if (stop)
			stopClock();
		else
			startClock();
	}

	void showClock() {
		int left = moveTimer == null ? -1 : moveTimer.getRemainingSeconds();
		stateView.setTimes(clockSide == 0 ? left : -1, clockSide == 1 ? left : -1);
		scoreView.setTimes(clockSide == 0 ? left : -1, clockSide == 1 ? left : -1);
	}

	// A clock ran out: its side loses
	void timeOut() {
		if (moveTimer != null && moveTimer.getRemainingSeconds() <= 0)
			finishNetGame(clockSide == 1, R.string.net_time_out);
	}

	// The online session's events, on its threads: a drop and its end are shown; the opponent's
	// leaving ends the game
	@Override
	public void onConnectionRestored() {
		runOnUiThread(() -> Toast.makeText(this, R.string.net_connection_restored, Toast.LENGTH_SHORT).show());
	}

	@Override
	public void onConnectionInterrupted() {
		runOnUiThread(() -> Toast.makeText(this, R.string.text_socket_closed, Toast.LENGTH_SHORT).show());
	}

	@Override
	public void onAllDelivered() {
	}

	@Override
	public void onOpponentQuit() {
		runOnUiThread(this::opponentLeft);
	}

	@Override
	public void onConnectionDroppedByCommand(int reason) {
	}

	// Plays its move when run: the autopilot's move. BoardView runs it while drawing, past the point
	// where a frame commits moves, so the move starts after that frame.
	public class MoveRunnable implements Runnable {
		final Move move;

		public MoveRunnable(Move move) {
			this.move = move;
		}

		@Override
		public void run() {
			boardView.post(() -> {
				if (!gameOver && !moving)
					playMove(move);
			});
		}
	}
}
