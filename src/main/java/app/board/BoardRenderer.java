/*
 * Measures the display and builds the bitmaps a checkers board screen draws: the board with its
 * cells and grid, small piece icons, panel backgrounds and banners, and shared icons.
 * updateScreenSize fills the pixel size and layout flags, and buildBoardBitmaps calls it first,
 * then derives board and square size from them. Cache keys on the instance let repeat calls
 * rebuild only the board, icon or panel bitmaps whose inputs changed. Two static checks report
 * network state: a quick check of the active network, and a probe run on an AsyncTask that the
 * caller waits on for at most two seconds.
 */
package app.board;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.GameRulesSet;
import com.GalreLix.Checkers.Logic.Settings;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPPlayerInfoMessage;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class BoardRenderer {

    public static int savedHeightPx;
    public static int savedWidthPx;

    // Static flags
    public static boolean isLargeScreen = false;
    /**
     * Set by detectScreenLayout: true only on a large screen with the AutoRotateScreen setting on.
     */
    public static boolean useAutoRotate = false;
    /**
     * True when the longer display side is less than 1.3 times the shorter; updateScreenSize then
     * narrows the stored screen size.
     */
    public static boolean isNearSquareScreen = false;

    // Bitmaps
    public Bitmap boardBitmap;
    public Bitmap pieceSheetBitmap;
    public Bitmap forceMoveBitmap;
    public Bitmap anonymousAvatarBitmap;
    public Bitmap darkCellBitmap;
    public Bitmap chatIconBitmap;
    public Bitmap chatNewMessageIconBitmap;
    public Bitmap menuIconBitmap;
    public Bitmap undoIconBitmap;
    public Bitmap undoIconBwBitmap;
    public Bitmap redoIconBitmap;
    public Bitmap redoIconBwBitmap;
    public Bitmap explosionBitmap;
    public Bitmap dropBitmap;
    public Bitmap[] balloonBitmaps = new Bitmap[5];
    public Bitmap[] pieceIconBitmaps = new Bitmap[5];
    public Bitmap backgroundTopBitmap;
    public Bitmap backgroundBottomBitmap;
    public Bitmap sideBannerLeftBitmap;
    public Bitmap sideBannerRightBitmap;
    public Bitmap topBannerBitmap;

    public Bitmap opponentAvatarBitmap;
    public Bitmap opponentAvatarIconBitmap;
    public MPPlayerInfoMessage opponentInfo;
    public MPPlayerInfoMessage localPlayerInfo;

    // Board geometry
    public float squareSize;
    /**
     * Gap on each side between the board bitmap edge and the cells; 0 when NotationType is 0,
     * otherwise 5% of the board side.
     */
    public float borderMargin;
    public int defaultCellSize = 120;
    /**
     * Side of one square frame in the piece sheet, taken from the sheet height when the sheet is
     * loaded; frame i starts at x = i times this value.
     */
    public int pieceSheetCellSize = 120;
    public float screenDensity = 1.0f;
    public int movesToInvader = 0;
    public int movesToHelp = 0;
    public boolean movePlayerOne = true;
    public boolean standoffHaveRepeats = false;
    public int standOffMovesRemain = 0;
    public int stateViewWidth;
    public boolean standCounterStarted = false;
    /**
     * Rules object created with the renderer; nothing in this class reads it.
     */
    public GameRulesSet rules = new GameRulesSet();
    public boolean isPortrait = true;
    /**
     * Keeps 50 until a landscape build sets it to an eighth of the screen height; portrait builds
     * leave the last value.
     */
    public int borderInset = 50;

    // Cache
    int lastBoardStyle = -1, lastBoardSizeX = -1, lastBoardSizeY = -1, lastSquareSize = -1;
    /**
     * Starting at -1 means the first buildBoardBitmaps call builds the board, piece icons and
     * panel bitmaps.
     */
    int lastPanelStyle = -1, lastFiguresStyle = -1;

    // State flags
    public boolean resourcesLoaded = false;
    public boolean isRingingState = false;
    public boolean upIsBlack = true;
    public boolean disableEatMax = false;
    public boolean isDragging = false;
    public boolean hasUnreadChatMessage = false;
    public boolean isMuted = false;
    public int screenHeightPx = 0;
    public int screenWidthPx = 0;

    /**
     * Sets the static layout flags from the DisplayMetrics size. For 1080x2340 at density 2.75 the
     * size is about 393x851 dp, so isLargeScreen is false. A 1200x1000 screen has ratio 1.2 and
     * counts as near square; 1600x1200 has ratio 1.33 and does not. Any exception, such as a null
     * AppState.settings, is swallowed; flags already assigned keep their new values and the rest
     * keep the old ones.
     */
    public static void detectScreenLayout(Context ctx) {
        try {
            DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
            int heightPx = metrics.heightPixels;
            float density = metrics.density;
            int widthPx = metrics.widthPixels;

            float heightDp = heightPx / density;
            float widthDp = widthPx / density;

            boolean largeScreen = (heightDp >= 480 && widthDp >= 480);
            isLargeScreen = largeScreen;

            boolean nearSquare = false;
            // The two checks cover portrait and landscape, so the ratio is always longer side over
            // shorter side.
            if (heightPx >= widthPx && (float) heightPx / widthPx < 1.3) {
                nearSquare = true;
            }
            if (widthPx >= heightPx && (float) widthPx / heightPx < 1.3) {
                nearSquare = true;
            }
            isNearSquareScreen = nearSquare;

            useAutoRotate = largeScreen && AppState.settings.AutoRotateScreen;
        } catch (Exception e) {
        }
    }

    /**
     * Starts from the DisplayMetrics size, then overwrites it with the real display size, which
     * can include system bars, whenever that size is non-zero. On API 30 and later the activity's
     * own display is queried last, so its size wins.
     */
    public void updateScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenHeightPx = metrics.heightPixels;
        screenWidthPx = metrics.widthPixels;

        Point realSize = new Point();

        activity.getWindowManager().getDefaultDisplay().getRealSize(realSize);

        if (realSize.x != 0 && realSize.y != 0) {
            screenHeightPx = realSize.y;
            screenWidthPx = realSize.x;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.getDisplay().getRealSize(realSize);
            if (realSize.x != 0 && realSize.y != 0) {
                screenHeightPx = realSize.y;
                screenWidthPx = realSize.x;
            }
        }

        // The near-square flag comes from DisplayMetrics, not the real size just stored.
        detectScreenLayout(activity);

        // Shrinks the shorter side to 65% of the longer one. A 1200x1000 portrait screen stores
        // width 780; in landscape 1200x1000 stores height 780. isPortrait then follows from the
        // adjusted size.
        if (isNearSquareScreen) {
            if (screenHeightPx > screenWidthPx) {
                screenWidthPx = (int) (screenHeightPx * 0.65);
            } else {
                screenHeightPx = (int) (screenWidthPx * 0.65f);
            }
        }

        isPortrait = screenHeightPx > screenWidthPx;
    }

    public void resetStandoffCounter() {
        standoffHaveRepeats = false;
        // -1 hides the standoff count.
        standOffMovesRemain = -1;
        standCounterStarted = false;
    }

    /**
     * Must run before anything reads squareSize, borderMargin or the bitmaps, since it sets them.
     * Shared icons load only while their field is null. The board, piece-icon and panel bitmaps
     * are rebuilt only when their cache keys differ from the arguments. figuresStyle, boardStyle
     * and panelStyle index AppState.figureIds, AppState.boardIconIds and AppState.tileIdsExtended.
     */
    public void buildBoardBitmaps(Activity activity, int boardStyle, int figuresStyle, int panelStyle, int boardSizeX, int boardSizeY) {
        screenDensity = activity.getResources().getDisplayMetrics().density;
        // Must come before the size math below, which reads isPortrait and the screen size it
        // sets.
        updateScreenSize(activity);

        int boardSize;
        // isPortrait is true when the screen is taller than wide. In that case the board side is
        // the full width. Otherwise an eighth of the height is reserved: a height of 1080 gives
        // borderInset 135 and boardSize 945.
        if (isPortrait) {
            boardSize = screenWidthPx;
        } else {
            borderInset = screenHeightPx / 8;
            boardSize = screenHeightPx - borderInset;
        }

        if (AppState.settings.NotationType == 0) {
            borderMargin = 0;
        } else {
            borderMargin = boardSize * 0.05f;
        }

        // With boardSize 1080 and notation on, the margin is 54, leaving 972, so 8 columns give a
        // squareSize of 121.5.
        float availSize = boardSize - 2.0f * borderMargin;
        squareSize = availSize / boardSizeX;

        // Decoded on every call, whatever the cache keys say.
        pieceSheetBitmap = BitmapFactory.decodeResource(activity.getResources(), AppState.figureIds[figuresStyle]);
        pieceSheetCellSize = pieceSheetBitmap.getHeight();
        darkCellBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pole_mask);

        // Each null check loads an icon once and keeps it across later builds, whatever the
        // styles.
        if (forceMoveBitmap == null)
            forceMoveBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.forcemove);
        if (undoIconBitmap == null)
            undoIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_undo);
        if (undoIconBwBitmap == null)
            undoIconBwBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_undo_bw);
        if (redoIconBitmap == null)
            redoIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_redo);
        if (redoIconBwBitmap == null)
            redoIconBwBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_redo_bw);
        if (chatIconBitmap == null)
            chatIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_chat);
        if (chatNewMessageIconBitmap == null)
            chatNewMessageIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_chat_new_message);
        if (menuIconBitmap == null)
            menuIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_menu);
        if (anonymousAvatarBitmap == null)
            anonymousAvatarBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_anonim);
        // The five balloon bitmaps share this guard, so they are loaded together with
        // dropBitmap and only once.
        if (dropBitmap == null) {
            dropBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.drop);
            balloonBitmaps[0] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharik);
            balloonBitmaps[1] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharik2);
            balloonBitmaps[2] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharik3);
            balloonBitmaps[3] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharik4);
            balloonBitmaps[4] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharik5);
        }

        // Loaded only when sound effects are on. RGB_565 drops alpha and halves memory. An
        // Exception from decoding is ignored and leaves explosionBitmap null.
        try {
            if (explosionBitmap == null && AppState.settings.SFXEnabled) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                explosionBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.vzriv, opts);
            }
        } catch (Exception e) {
        }

        // inDensity equal to inTargetDensity means decoded resources keep their pixel size with no
        // density scaling; RGB_565 means no alpha channel.
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inScaled = true;
        bmOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        bmOptions.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        // The board geometry is read from the shared renderer instance
        boolean boardChanged = lastBoardStyle != boardStyle || lastBoardSizeX != boardSizeX
                || lastBoardSizeY != boardSizeY || lastSquareSize != AppState.boardRenderer.squareSize;

        if (boardChanged) {
            lastBoardStyle = boardStyle;
            lastBoardSizeX = boardSizeX;
            lastBoardSizeY = boardSizeY;
            lastSquareSize = (int) AppState.boardRenderer.squareSize;

            // With squareSize 121.5, margin 54 and 8 columns, the bitmap is 8*121.5+108 = 1080
            // pixels wide.
            int boardW = (int) (boardSizeX * AppState.boardRenderer.squareSize + 2.0f * AppState.boardRenderer.borderMargin);
            int boardH = (int) (boardSizeY * AppState.boardRenderer.squareSize + 2.0f * AppState.boardRenderer.borderMargin);
            boardBitmap = Bitmap.createBitmap(boardW, boardH, bmOptions.inPreferredConfig);

            BitmapFactory.Options opts1 = new BitmapFactory.Options();
            // The style image is stretched over the whole bitmap, margins included, as the base
            // layer.
            Bitmap iconBmp = BitmapFactory.decodeResource(activity.getResources(), AppState.boardIconIds[boardStyle], opts1);

            int iconW = iconBmp.getWidth();
            int iconH = iconBmp.getHeight();
            Rect srcRect = new Rect(0, 0, iconW, iconH);
            RectF dstRect = new RectF(0, 0, boardSizeX * AppState.boardRenderer.squareSize + 2.0f * AppState.boardRenderer.borderMargin,
                    boardSizeY * AppState.boardRenderer.squareSize + 2.0f * AppState.boardRenderer.borderMargin);

            Canvas canvas = new Canvas(boardBitmap);
            canvas.drawBitmap(iconBmp, srcRect, dstRect, null);

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(borderMargin * 0.75f);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);

            Paint paint2 = new Paint();
            // Alpha 128 draws the dark-cell mask at half opacity over the style image.
            paint2.setARGB(128, 88, 0, 0);

            for (int row = 0; row < boardSizeY; ++row) {
                for (int col = 0; col < boardSizeX; ++col) {
                    // Selects cells where row+col is odd: row 0 col 1 is dark and row 0 col 0 is
                    // not.
                    if ((row + col + 1) % 2 == 0) {
                        Rect darkSrc = new Rect(0, 0, darkCellBitmap.getWidth(), darkCellBitmap.getHeight());
                        float cell = AppState.boardRenderer.squareSize;
                        RectF darkDst = new RectF(col * cell, row * cell,
                                (col + 1) * cell, (row + 1) * cell);
                        // The cell rectangle is built from the board origin and then shifted past
                        // the margin.
                        darkDst.offset(AppState.boardRenderer.borderMargin, AppState.boardRenderer.borderMargin);
                        canvas.drawBitmap(darkCellBitmap, darkSrc, darkDst, paint2);
                    }
                }
            }

            paint.setAntiAlias(false);
            paint.setStrokeWidth(1.0f);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(borderMargin, borderMargin,
                    canvas.getWidth() - borderMargin, canvas.getHeight() - borderMargin, paint);
            // Ending at width-1 and height-1 keeps the one-pixel frame inside the bitmap.
            canvas.drawRect(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1, paint);

            paint.setStrokeWidth(1.0f);
            // Outlines every cell with a one-pixel stroke, which draws the grid lines.
            for (int col = 0; col < boardSizeX; ++col) {
                for (int row = 0; row < boardSizeY; ++row) {
                    float cell = AppState.boardRenderer.squareSize;
                    RectF gridRect = new RectF(col * cell + borderMargin, row * cell + borderMargin,
                            (col + 1) * cell + borderMargin, (row + 1) * cell + borderMargin);
                    canvas.drawRect(gridRect, paint);
                }
            }
        }

        boolean figuresChanged = (lastFiguresStyle != figuresStyle);

        // Also rebuilt when the board changes, because icon 4 is cut from boardBitmap.
        if (figuresChanged || boardChanged) {
            lastFiguresStyle = figuresStyle;
            // The filter flag smooths the downscale of sheet frames to 48x48.
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

            // Icons 0 to 3 are the first four square frames of the piece sheet, each scaled to
            // 48x48.
            for (int i = 0; i < 4; i++) {
                pieceIconBitmaps[i] = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(pieceIconBitmaps[i]);
                int sheetCell = AppState.boardRenderer.pieceSheetCellSize;
                Rect srcRect = new Rect(i * sheetCell, 0, (i + 1) * sheetCell, sheetCell);
                canvas.drawBitmap(pieceSheetBitmap, srcRect, new RectF(0, 0, 48, 48), paint);
            }

            pieceIconBitmaps[4] = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pieceIconBitmaps[4]);
            float cell = AppState.boardRenderer.squareSize;
            // Takes the cell at column 1, row 0, a dark cell by the rule above, so icon 4 shows a
            // dark square.
            Rect boardSrc = new Rect((int) (cell + borderMargin), (int) borderMargin,
                    (int) (2.0f * cell + borderMargin), (int) (cell + borderMargin));
            canvas.drawBitmap(boardBitmap, boardSrc, new RectF(0, 0, 48, 48), paint);
        }

        if (lastPanelStyle != panelStyle) {
            lastPanelStyle = panelStyle;

            // Style 0 loads five drawables made for it; other styles cut every panel bitmap from a
            // single image.
            if (panelStyle == 0) {
                sideBannerLeftBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gamebg_left, bmOptions);
                sideBannerRightBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gamebg_right, bmOptions);
                topBannerBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.advbg, bmOptions);
                backgroundTopBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gamebg_up, bmOptions);
                backgroundBottomBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gamebg_down, bmOptions);
            } else {
                Bitmap panelBmp = BitmapFactory.decodeResource(activity.getResources(), AppState.tileIdsExtended[panelStyle], bmOptions);

                // Background bands are as wide as the shorter screen side and as tall as half the
                // difference, within 600 to 1024 wide and 212 to 1024 high. For 1080x2340 that
                // gives 1024 by 630.
                int minDim = Math.min(screenWidthPx, screenHeightPx);
                int maxDim = Math.max(screenWidthPx, screenHeightPx);
                int bgWidth = Math.max(minDim, 600);
                int bgHeight = Math.max((maxDim - minDim) / 2, 212);
                bgWidth = Math.min(bgWidth, 1024);
                bgHeight = Math.min(bgHeight, 1024);

                Rect srcRect = new Rect(0, 0, bgWidth, bgHeight);
                RectF dstRect = new RectF(0, 0, bgWidth, bgHeight);
                backgroundTopBitmap = Bitmap.createBitmap(bgWidth, bgHeight, bmOptions.inPreferredConfig);
                Canvas canvas = new Canvas(backgroundTopBitmap);
                canvas.drawBitmap(panelBmp, srcRect, dstRect, null);

                // The bottom band copies the last bgHeight rows up to y 1024, so with height 630
                // it takes rows 394 to 1024.
                srcRect = new Rect(0, 1024 - bgHeight, bgWidth, 1024);
                dstRect = new RectF(0, 0, bgWidth, bgHeight);
                backgroundBottomBitmap = Bitmap.createBitmap(bgWidth, bgHeight, bmOptions.inPreferredConfig);
                canvas = new Canvas(backgroundBottomBitmap);
                canvas.drawBitmap(panelBmp, srcRect, dstRect, null);


                // The side banners are 252x520 pieces cut from rows 80 to 600, from the left edge
                // and from x 772 to 1024. The top banner is the first 80 rows, 1024 wide.
                srcRect = new Rect(0, 80, 252, 600);
                dstRect = new RectF(0, 0, 252, 520);
                sideBannerLeftBitmap = Bitmap.createBitmap(252, 520, bmOptions.inPreferredConfig);
                canvas = new Canvas(sideBannerLeftBitmap);
                canvas.drawBitmap(panelBmp, srcRect, dstRect, null);

                srcRect = new Rect(772, 80, 1024, 600);
                dstRect = new RectF(0, 0, 252, 520);
                sideBannerRightBitmap = Bitmap.createBitmap(252, 520, bmOptions.inPreferredConfig);
                canvas = new Canvas(sideBannerRightBitmap);
                canvas.drawBitmap(panelBmp, srcRect, dstRect, null);

                srcRect = new Rect(0, 0, 1024, 80);
                dstRect = new RectF(0, 0, 1024, 80);
                topBannerBitmap = Bitmap.createBitmap(1024, 80, bmOptions.inPreferredConfig);
                canvas = new Canvas(topBannerBitmap);
                canvas.drawBitmap(panelBmp, srcRect, dstRect, null);
            }
        }
    }

    /**
     * Runs a probe task and blocks the calling thread for at most 2000 ms waiting for it. A
     * timeout, interruption or any other exception returns false. The socket probe is used unless
     * the settings exist and their CountryShortName ends with "Turkey"; then the HTTP probe is
     * used.
     */
    public static boolean isInternetReachable(Context ctx) {
        try {
            Settings settings = AppState.settings;
            Boolean result;
            if (settings == null || settings.CountryShortName == null || !settings.CountryShortName.endsWith("Turkey")) {
                // Passing an explicit Context[] keeps that array type, so the cast in
                // doInBackground succeeds.
                result = (Boolean) new SocketProbeTask().execute(new Context[]{ctx}).get(2000, TimeUnit.MILLISECONDS);
            } else {
                result = (Boolean) new GoogleProbeTask().execute(new Context[]{ctx}).get(2000, TimeUnit.MILLISECONDS);
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when an active network exists and reports connected. Any exception, such as a
     * missing service, returns false.
     */
    public static boolean isNetworkConnected(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reachability probe by TCP connect to AppState.probeHost and AppState.probePort.
     */
    static class SocketProbeTask extends AsyncTask {
        /**
         * True if the connect finishes within 2000 ms. A failed lookup, a refused connection or a
         * timeout is caught and gives false.
         */
        protected Boolean probeDnsSocket(Context... params) {
            boolean success = true;
            try {
                Socket socket = new Socket();
                SocketAddress addr = new InetSocketAddress(AppState.probeHost, AppState.probePort);
                socket.connect(addr, 2000);
                socket.close();
            } catch (Exception e) {
                success = false;
            }
            return success;
        }

        /**
         * Only forwards to the base AsyncTask.onPostExecute.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return probeDnsSocket((Context[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }
    }

    /**
     * Reachability probe over HTTP to AppState.probeUrl.
     */
    static class GoogleProbeTask extends AsyncTask {
        /**
         * Returns false at once when there is no connected active network. Otherwise only a 204
         * response counts; any other code or an exception gives false. The connect and read
         * timeouts can add up past the caller's 2000 ms wait, and then get() times out and the
         * caller returns false.
         */
        protected Boolean probeGoogleGenerate204(Context... params) {
            Context ctx = params[0];
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNet = cm.getActiveNetworkInfo();
            boolean reachable = false;

            if (activeNet != null && activeNet.isConnected()) {
                try {
                    URL url = new URL(AppState.probeUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Asks for the connection to be closed after the response.
                    conn.setRequestProperty("User-Agent", "test");
                    conn.setRequestProperty("Connection", "close");
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(2000);
                    conn.connect();
                    reachable = conn.getResponseCode() == 204;
                } catch (Exception e) {
                    reachable = false;
                }
            }

            return reachable;
        }

        /**
         * Only forwards to the base AsyncTask.onPostExecute.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return probeGoogleGenerate204((Context[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }
    }
}
