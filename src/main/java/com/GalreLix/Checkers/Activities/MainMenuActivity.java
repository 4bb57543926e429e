/*
 * Runs the main menu of the checkers app. onCreate loads the shared AppState settings and
 * statistics, sets orientation, starts music, draws the menu background and builds the figure
 * thumbnails that decorate the play buttons. Four appearance pickers show cached bitmaps keyed by
 * the decimal string of a resource id; the same string goes into each list row, so the ViewBinder
 * can look up the row's image. Choosing a board, figure set or game background saves the choice
 * and rebuilds the other two caches, because each of their thumbnails is drawn with the current
 * choices. Other buttons set AppState fields and GameType, then start the pre-game, game or
 * settings screens.
 */
package com.GalreLix.Checkers.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Autoplay.SampleBase;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.GameEntity;
import com.GalreLix.Checkers.Logic.Settings;
import com.GalreLix.Checkers.Logic.Statistics;
import com.GalreLix.Checkers.Multyplayer.PlayedGame;

import app.board.BoardRenderer;
import app.board.FlagPicker;
import dialogs.AppDialogs;
import dialogs.MessageDialogs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import base.BaseActivity;

public class MainMenuActivity extends BaseActivity {

    /**
     * Menu background thumbnails, one per boardIconIds entry, keyed by the id's string form.
     * buildMenuBackgroundThumbs fills it only when it is empty, and a picker selection reads from
     * it.
     */
    final HashMap menuBackgroundThumbs = new HashMap();
    /**
     * Bitmap shown on the ibHome button. It comes from loadMenuBackground at startup and is
     * replaced by the chosen menuBackgroundThumbs entry after each menu background selection.
     */
    Bitmap menuBackground = null;

    /**
     * The three caches below map String.valueOf(resource id) to a finished 120x90 thumbnail. Each
     * entry includes the board, figures and game background selected when the cache was last
     * built.
     */
    final HashMap boardThumbs = new HashMap();
    final HashMap figureThumbs = new HashMap();
    final HashMap gameBgThumbs = new HashMap();

    /**
     * Outer thumbnail size in pixels. Each source background is scaled to fill it.
     */
    final int thumbWidth = 120;
    final int thumbHeight = 90;

    /**
     * The mini board inside each thumbnail is 80x80 and split into 2x2 quadrants of tileHalf = 40
     * px.
     */
    final int tileWidth = 80;
    final int tileHeight = 80;
    final int tileHalf = 40;

    /**
     * The mini board goes at (inset, insetTop) to (120-20, 90-5), so its box is 80x80, the same as
     * tileWidth x tileHeight, and it is copied without scaling.
     */
    final int inset = 20;
    final int insetTop = 5;

    /**
     * Bitmap filtering smooths the downscaling of large drawables into small thumbnails. The
     * thumbnail builders share this paint. loadMenuBackground and buildMenuBackgroundThumbs
     * declare their own.
     */
    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Thumbnail shown on the three play buttons. It holds the image from whichever of the board,
     * figure or game background pickers was used last. At startup it is the current figure set's
     * thumbnail.
     */
    Bitmap selectedThumb = null;
    /**
     * Two colours read from resources in onCreate. ColorCodedAdapter only reads the array's
     * length.
     */
    private int[] menuColors;

    /**
     * True from onResume until one of the Settings, Bluetooth or new-game buttons clears it.
     * onPause stops the music only while it is true, so the music keeps playing into those
     * screens.
     */
    public boolean isResumed;

    FlagPicker flagPicker;

    private void resetState() {
    }


    /**
     * Builds one thumbnail per tileIdsExtended entry. Each uses that entry as the outer
     * background, with the currently selected board and figure set on the mini board. A new
     * gameBgThumbs map replaces the old one on each call.
     */
    private void buildGameBgThumbs() {

        gameBgThumbs.clear();

        // Asks for a collection before decoding a batch of full-size drawables, which raises
        // memory use sharply.
        Runtime.getRuntime().gc();


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The board and figure images are the current selections. They are decoded once, reused
        // for every iteration and recycled after the loop.
        Bitmap board = BitmapFactory.decodeResource(getResources(), AppState.boardIconIds[AppState.settings.BoardId], options);
        Bitmap figures = BitmapFactory.decodeResource(getResources(), AppState.figureIds[AppState.settings.FiguresId], options);
        Bitmap txtBlack = BitmapFactory.decodeResource(getResources(), R.drawable.txt_box_darker);

        Paint shadow = new Paint();
        // The alpha of 128 makes the dark texture half transparent over the board quadrants it
        // covers.
        shadow.setARGB(128, 88, 0, 0);

        for (int i = 0; i < AppState.tileIdsExtended.length; i++) {

            // Each candidate background is decoded once per iteration and recycled before the next
            // one.
            Bitmap srcBgBitmap = BitmapFactory.decodeResource(getResources(), AppState.tileIdsExtended[i], options);
            Bitmap dstBgBitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);

            Bitmap dstBoardBitmap = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
            // The figure image is a strip of square frames, each bw pixels high and wide. Frame 0
            // spans x 0..bw and frame 1 spans bw..2*bw, so only one frame is scaled, not the whole
            // strip.
            int bw = figures.getHeight();       // Масштабируем row, а не всю картинку фигур полностью

            Rect bgSrcRect = new Rect(0, 0, srcBgBitmap.getWidth(), srcBgBitmap.getHeight());
            RectF bgDstRect = new RectF(0, 0, thumbWidth, thumbHeight);

            Canvas dstCanvas = new Canvas(dstBgBitmap);
            dstCanvas.drawBitmap(srcBgBitmap, bgSrcRect, bgDstRect, paint);

            // Создаем доску

            Rect boardSrcRect = new Rect(0, 0, board.getWidth(), board.getHeight());
            RectF boardDstRect = new RectF(0, 0, tileWidth, tileHeight);

            dstCanvas = new Canvas(dstBoardBitmap);
            dstCanvas.drawBitmap(board, boardSrcRect, boardDstRect, paint);

            // color is 0 only when col+row is odd. For col=0,row=1: (0+1+1)%2 = 0, so the
            // bottom-left quadrant (0,40)-(40,80) is shaded. For col=1,row=0 the top-right
            // quadrant (40,0)-(80,40) is shaded. The diagonal quadrants keep the plain board.
            for (int col = 0; col < 2; col++) {
                for (int row = 0; row < 2; row++) {

                    int color = (col + row + 1) % 2;
                    // Only a bw x bw patch from the texture's top-left corner is used, scaled into
                    // a 40 px quadrant.
                    Rect f5Rect = new Rect(0, 0, bw, bw);               // формируем квадрат из части исходного изображения
                    RectF f5InBoardDstRect = new RectF(col * tileHalf, row * tileHalf, (col + 1) * tileHalf, (row + 1) * tileHalf);    // формируем квадрат на результирующем поле для вставки изображения квадрата

                    if (color == 0)
                        dstCanvas.drawBitmap(txtBlack, f5Rect, f5InBoardDstRect, shadow);

                }
            }

            // Figure frame 0 goes in the shaded top-right quadrant. Frame 1 goes in the shaded
            // bottom-left quadrant. tileWidth and tileHeight are both 80, so the bottom edge of
            // frame 1 ends at the tile's bottom.
            dstCanvas.drawBitmap(figures, new Rect(0, 0, bw, bw), new RectF(tileHalf, 0, tileWidth, tileHalf), paint);
            dstCanvas.drawBitmap(figures, new Rect(bw, 0, bw * 2, bw), new RectF(0, tileHalf, tileHalf, tileWidth), paint);

            // Rounds and borders the 80x80 mini board on its own before it is placed on the
            // background, so it has its own frame inside the outer one.
            Bitmap bgWithBoard = withRoundedBorder(dstBoardBitmap, Color.DKGRAY, 12, 2, getApplicationContext());

            dstCanvas = new Canvas(dstBgBitmap);
            // The rounded board keeps its size and is drawn over the scaled background, leaving 20
            // px on the left and right and 5 px on the top and bottom.
            dstCanvas.drawBitmap(bgWithBoard, new Rect(0, 0, bgWithBoard.getWidth(), bgWithBoard.getHeight()), new RectF(inset, insetTop, thumbWidth - inset, thumbHeight - insetTop), paint);

            // A second rounding of the whole 120x90 composite gives the outer frame. This result
            // is the bitmap that goes into the cache.
            Bitmap borderedBoard = withRoundedBorder(dstBgBitmap, Color.DKGRAY, 12, 2, getApplicationContext());

            srcBgBitmap.recycle();
            bgWithBoard.recycle();

            // The key is the resource id turned into a string. SelectBg_Click puts
            // Integer.toString of the same id in each row and maps it back here.
            gameBgThumbs.put(AppState.tileIdsExtended[i] + "", borderedBoard);

        }

        // Shared inputs are recycled only after the loop, because every iteration reads them.
        board.recycle();
        figures.recycle();
        txtBlack.recycle();

    }

    /**
     * Builds one thumbnail per boardIconIds entry. Each uses that board as the mini board, the
     * selected game background (tileIdsExtended[GameBgId]) outside it and the selected figure set
     * on it. The composition matches buildGameBgThumbs.
     */
    private void buildBoardThumbs() {
        boardThumbs.clear();

        Runtime.getRuntime().gc();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap figures = BitmapFactory.decodeResource(getResources(), AppState.figureIds[AppState.settings.FiguresId], options);
        // GameBgId is a picker index into tileIdsExtended, the same array buildGameBgThumbs loops
        // over.
        Bitmap bg = BitmapFactory.decodeResource(getResources(), AppState.tileIdsExtended[AppState.settings.GameBgId], options);
        int bw = figures.getHeight();       // Масштабируем row, а не всю картинку фигур полностью
        Bitmap txtBlack = BitmapFactory.decodeResource(getResources(), R.drawable.txt_box_darker);

        Paint shadow = new Paint();
        shadow.setARGB(128, 88, 0, 0);

        for (int i = 0; i < AppState.boardIconIds.length; i++) {

            Bitmap srcBoardBitmap = BitmapFactory.decodeResource(getResources(), AppState.boardIconIds[i], options);
            Bitmap dstBgBitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
            Bitmap dstBoardBitmap = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);

            // Создаем фон доски

            Rect bgSrcRect = new Rect(0, 0, bg.getWidth(), bg.getHeight());
            RectF bgDstRect = new RectF(0, 0, thumbWidth, thumbHeight);

            Canvas dstCanvas = new Canvas(dstBgBitmap);
            dstCanvas.drawBitmap(bg, bgSrcRect, bgDstRect, paint);

            // Создаем доску

            Rect boardSrcRect = new Rect(0, 0, srcBoardBitmap.getWidth(), srcBoardBitmap.getHeight());
            RectF boardDstRect = new RectF(0, 0, tileWidth, tileHeight);

            dstCanvas = new Canvas(dstBoardBitmap);
            dstCanvas.drawBitmap(srcBoardBitmap, boardSrcRect, boardDstRect, paint);

            // As in buildGameBgThumbs, the quadrants (0,40)-(40,80) and (40,0)-(80,40) are shaded,
            // and the two figure frames are drawn on them.
            for (int col = 0; col < 2; col++) {
                for (int row = 0; row < 2; row++) {

                    int color = (col + row + 1) % 2;
                    Rect f5Rect = new Rect(0, 0, bw, bw);               // формируем квадрат из части исходного изображения
                    RectF f5InBoardDstRect = new RectF(col * tileHalf, row * tileHalf, (col + 1) * tileHalf, (row + 1) * tileHalf);    // формируем квадрат на результирующем поле для вставки изображения квадрата

                    if (color == 0)
                        dstCanvas.drawBitmap(txtBlack, f5Rect, f5InBoardDstRect, shadow);

                }
            }

            dstCanvas.drawBitmap(figures, new Rect(0, 0, bw, bw), new RectF(tileHalf, 0, tileWidth, tileHalf), paint);
            dstCanvas.drawBitmap(figures, new Rect(bw, 0, bw * 2, bw), new RectF(0, tileHalf, tileHalf, tileWidth), paint);

            Bitmap boardWithBg = withRoundedBorder(dstBoardBitmap, Color.DKGRAY, 12, 2, getApplicationContext());

            dstCanvas = new Canvas(dstBgBitmap);
            dstCanvas.drawBitmap(boardWithBg, new Rect(0, 0, boardWithBg.getWidth(), boardWithBg.getHeight()), new RectF(inset, insetTop, thumbWidth - inset, thumbHeight - insetTop), paint);

            Bitmap borderedBoard = withRoundedBorder(dstBgBitmap, Color.DKGRAY, 12, 2, getApplicationContext());

            srcBoardBitmap.recycle();
            boardWithBg.recycle();

            // Keyed by the board's resource id string, which SelectBoard_Click uses in its rows.
            boardThumbs.put(AppState.boardIconIds[i] + "", borderedBoard);

        }

        bg.recycle();
        figures.recycle();
        txtBlack.recycle();

    }

    /**
     * Builds one thumbnail per figure set over the selected board and game background. onCreate
     * calls it, and so do the board and game background pickers after a selection.
     */
    private void buildFigureThumbs() {

        figureThumbs.clear();

        Runtime.getRuntime().gc();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap board = BitmapFactory.decodeResource(getResources(), AppState.boardIconIds[AppState.settings.BoardId], options);
        Bitmap bg = BitmapFactory.decodeResource(getResources(), AppState.tileIdsExtended[AppState.settings.GameBgId], options);
        Bitmap txtBlack = BitmapFactory.decodeResource(getResources(), R.drawable.txt_box_darker);

        Paint shadow = new Paint();
        shadow.setARGB(128, 88, 0, 0);

        for (int i = 0; i < AppState.figureIds.length; i++) {

            // Each figure set is decoded per iteration, so bw is measured again for every set.
            Bitmap figures = BitmapFactory.decodeResource(getResources(), AppState.figureIds[i], options);
            Bitmap dstBgBitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
            Bitmap dstBoardBitmap = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);

            int bw = figures.getHeight();       // Масштабируем row, а не всю картинку фигур полностью

            Rect bgSrcRect = new Rect(0, 0, bg.getWidth(), bg.getHeight());
            RectF bgDstRect = new RectF(0, 0, thumbWidth, thumbHeight);

            Canvas dstCanvas = new Canvas(dstBgBitmap);
            dstCanvas.drawBitmap(bg, bgSrcRect, bgDstRect, paint);

            // создаем доску

            Rect boardSrcRect = new Rect(0, 0, board.getWidth(), board.getHeight());
            RectF boardDstRect = new RectF(0, 0, tileWidth, tileHeight);

            dstCanvas = new Canvas(dstBoardBitmap);
            dstCanvas.drawBitmap(board, boardSrcRect, boardDstRect, paint);

            for (int col = 0; col < 2; col++) {
                for (int row = 0; row < 2; row++) {

                    int color = (col + row + 1) % 2;
                    Rect f5Rect = new Rect(0, 0, bw, bw);               // формируем квадрат из части исходного изображения
                    RectF f5InBoardDstRect = new RectF(col * tileHalf, row * tileHalf, (col + 1) * tileHalf, (row + 1) * tileHalf);    // формируем квадрат на результирующем поле для вставки изображения квадрата

                    if (color == 0)
                        dstCanvas.drawBitmap(txtBlack, f5Rect, f5InBoardDstRect, shadow);

                }
            }

            dstCanvas.drawBitmap(figures, new Rect(0, 0, bw, bw), new RectF(tileHalf, 0, tileWidth, tileHalf), paint);
            dstCanvas.drawBitmap(figures, new Rect(bw, 0, bw * 2, bw), new RectF(0, tileHalf, tileHalf, tileWidth), paint);

            Bitmap boardWithBg = withRoundedBorder(dstBoardBitmap, Color.DKGRAY, 12, 2, getApplicationContext());

            dstCanvas = new Canvas(dstBgBitmap);
            dstCanvas.drawBitmap(boardWithBg, new Rect(0, 0, boardWithBg.getWidth(), boardWithBg.getHeight()), new RectF(inset, insetTop, thumbWidth - inset, thumbHeight - insetTop), paint);

            Bitmap borderedBoard = withRoundedBorder(dstBgBitmap, Color.DKGRAY, 12, 2, getApplicationContext());

            figures.recycle();
            boardWithBg.recycle();

            // Keyed by the figure resource id string. onCreate and SelectFigures_Click look up the
            // selected set with the same key.
            figureThumbs.put(AppState.figureIds[i] + "", borderedBoard);

        }

        board.recycle();
        bg.recycle();
        txtBlack.recycle();

    }


    /**
     * Produces the menu background bitmap for the saved BackgroundId. The image comes from
     * boardIconIds, scaled to 120x90 and rounded. Its pixels match the menuBackgroundThumbs entry
     * for the same index.
     */
    private Bitmap loadMenuBackground() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int iBg = AppState.settings.BackgroundId;

        // BackgroundId indexes boardIconIds, so the menu background is picked from the board
        // images.
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), AppState.boardIconIds[iBg], options);
        Bitmap dstBitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);

        Rect srcRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        RectF dstRect = new RectF(0, 0, thumbWidth, thumbHeight);

        Canvas dstCanvas = new Canvas(dstBitmap);
        dstCanvas.drawBitmap(srcBitmap, srcRect, dstRect, paint);

        Bitmap borderedBitmap = withRoundedBorder(dstBitmap, Color.DKGRAY, 12, 2, getApplicationContext());

        srcBitmap.recycle();

        return borderedBitmap;

    }


    /**
     * Fills menuBackgroundThumbs with a 120x90 rounded copy of every boardIconIds image, with no
     * mini board or figures. The map is not cleared first. A repeat call writes to the same keys
     * again.
     */
    private void buildMenuBackgroundThumbs() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        for (int i = 0; i < AppState.boardIconIds.length; i++) {

            Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), AppState.boardIconIds[i], options);
            Bitmap dstBitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);

            Rect srcRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            RectF dstRect = new RectF(0, 0, thumbWidth, thumbHeight);

            Canvas dstCanvas = new Canvas(dstBitmap);
            dstCanvas.drawBitmap(srcBitmap, srcRect, dstRect, paint);

            Bitmap borderedBitmap = withRoundedBorder(dstBitmap, Color.DKGRAY, 12, 2, getApplicationContext());

            srcBitmap.recycle();

            menuBackgroundThumbs.put(AppState.boardIconIds[i] + "", borderedBitmap);

        }

    }


    /**
     * A single BitmapDrawable wraps selectedThumb and is set on all three play buttons, so they
     * show the same image.
     */
    private void updateButtonImages() {

        ImageButton imageButton = (ImageButton) findViewById(R.id.ibPlay);
        BitmapDrawable bm = new BitmapDrawable(getResources(), selectedThumb);
        imageButton.setImageDrawable(bm);

        imageButton = (ImageButton) findViewById(R.id.ibNewOnlineGame);
        imageButton.setImageDrawable(bm);

        imageButton = (ImageButton) findViewById(R.id.ibBluetooth);
        imageButton.setImageDrawable(bm);

    }


    /**
     * Puts menuBackground on ibHome and the full-size image for BackgroundId into imvGameBg.
     */
    private void applyMenuBackground() {

        try {

            ImageButton ibHome = (ImageButton) findViewById(R.id.ibHome);
            BitmapDrawable bm = new BitmapDrawable(getResources(), menuBackground);
            ibHome.setImageDrawable(bm);
            // A collection is requested after the previous drawable is swapped out.
            Runtime.getRuntime().gc();

            ImageView iv = (ImageView) findViewById(R.id.imvGameBg);
            // The full image and the picker thumbs both come from boardIconIds with the same
            // BackgroundId. Failures are ignored and leave the
            // earlier images in place.
            iv.setImageResource(AppState.boardIconIds[AppState.settings.BackgroundId]);
        }
        catch (Exception e) {
        }

    }


    /**
     * The steps run in order. An exit request and a repeated launcher start both leave early.
     * Settings are loaded before anything reads AppState.settings. menuColors and the layout are
     * set before any adapter or findViewById use, and the figure thumbnails exist before the
     * button images are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Full screen is requested before setContentView so the window starts without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Обрабатываем выход
        if (getIntent().getStringExtra("exitApp") != null) {
            // An exit request finishes before AppState.initSettings, so nothing is loaded for it.
            exitGame();
            // Returning here skips the layout and all setup, since the activity is finishing.
            return;
        }

        // Повторный запуск из лаунчера поверх уже открытой задачи
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            // A launcher start that is not the task root means a task is already open beneath.
            // Finishing this copy shows that task instead of a second menu.
            finish();

            return;

        }

        // Every later step reads AppState.settings, so this call has to come first.
        AppState.initSettings(getBaseContext());

        BoardRenderer.detectScreenLayout(getBaseContext());

        // Auto-rotation depends on what detectScreenLayout found. Otherwise the menu is locked to
        // portrait.
        if (!BoardRenderer.useAutoRotate)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Saves the settings right after loading and layout detection, so the stored file holds
        // what they produced.
        Settings.save(getBaseContext(), AppState.settings);

        menuColors = new int[] {getResources().getColor(R.color.menu_color1), getResources().getColor(R.color.menu_color2)};

        setContentView(R.layout.mainmenu);

        AppState.statistics = Statistics.load(getApplicationContext());

        // If loading returns null, empty statistics are used so later code never sees null.
        if (AppState.statistics == null) AppState.statistics = new Statistics();

        AppState.soundManager.playMusic();

        AppState.getVersionName(getApplicationContext());


        menuBackground = loadMenuBackground();
        applyMenuBackground();

        resetState();
        flagPicker = new FlagPicker(this, getWindow());
        flagPicker.updateFlagIcon();

        // Only the figure cache is built at startup, because the initial button image is the
        // current figure set's thumbnail. The other caches are built the first time their picker
        // opens.
        buildFigureThumbs();
        selectedThumb = (Bitmap) figureThumbs.get(AppState.figureIds[AppState.settings.FiguresId] + "");

        updateButtonImages();

        // Volume keys on this screen control the music stream, not the ringer.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    } // Create

    @Override
    public void onPause() {
        super.onPause();
        // Music is paused only when the menu itself is being left. Transitions that cleared
        // isResumed keep it playing.
        if (isResumed)
            AppState.soundManager.pauseMusic();
    }


    /**
     * List adapter that alternates two row backgrounds by position parity. Position 0 gets
     * 0xFFB0B0FF, position 1 gets 0xFFE0E0FF, position 2 starts over. The picker dialogs use it.
     */
    public class AlternatingRowAdapter extends SimpleAdapter {

        private int[] rowColors = { 0xFFB0B0FF, 0xFFE0E0FF };

        public AlternatingRowAdapter(Context context,
                                     List data, int resource, String[] from,
                                     int[] to) {
            super(context, data, resource, from, to);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View thisRow = super.getView(position, convertView, parent);

            thisRow.setBackgroundColor(rowColors[position % rowColors.length]);

            return thisRow;

        }

    }

    /**
     * On each return to the menu, the music restarts, the continue button is shown or hidden, and
     * a message appears if an autopilot base build has finished.
     */
    @Override
    public void onResume() {

        super.onResume();

        try {

            isResumed = true;

            AppState.soundManager.playMusic();

            // The saved game is loaded here only to see whether one exists. ContinueGame_Click
            // loads it again when the button is pressed.
            GameEntity saved = GameEntity.load(getBaseContext());

            boolean isSavedExists = saved != null;

            Button imbContinueGame = (Button) findViewById(R.id.ibSavedGamePlay);
            // GONE, not INVISIBLE, so the hidden button also gives up its space in the layout.
            int visibility = isSavedExists ? Button.VISIBLE : Button.GONE;
            imbContinueGame.setVisibility(visibility);

            checkAutoPilotSetup();

            // Completion is checked before failure, so if both flags are set only the success
            // message appears on this resume. Each flag is reset inside the action given to its
            // dialog.
            if (AppState.baseCreateCompleted) {

                MessageDialogs.showMessageWithAction(this, getString(R.string.create_auto_pilot_base_complete), "", R.drawable.icon, new Runnable() {
                    public void run() {
                        AppState.baseCreateCompleted = false;
                    }
                });
            }
            else if (AppState.baseCreateFailed) {

                MessageDialogs.showMessageWithAction(this, getString(R.string.create_auto_pilot_base_fail), "", R.drawable.icon, new Runnable() {
                    public void run() {
                        AppState.baseCreateFailed = false;
                    }
                });

            }

        } catch (Exception e) {
        }

    }

    /**
     * Offers the autopilot setup screen at most once per install. The flag is saved before
     * anything else is checked, so the offer is marked as made even when no screen opens.
     */
    private void checkAutoPilotSetup() {
        // Предлагаем создать базу автопилота только один раз
        if (AppState.settings.IsAskForCreateBase) return;

        AppState.settings.IsAskForCreateBase = true;
        Settings.save(this, AppState.settings);

        // The sample base is loaded lazily into AppState and kept for later use.
        if (AppState.sampleBase == null)
            AppState.sampleBase = SampleBase.load(this);

        List playedGames = PlayedGame.listSavedGameFiles(this);

        // The setup screen opens only when the base is empty and at least one played game file
        // exists to build it from.
        if (AppState.sampleBase.size() == 0 && playedGames.size() != 0) {

            Intent intent = new Intent();
            intent.setClass(getBaseContext(), AutoPilotSettingsActivity.class);
            startActivity(intent);

        }

    }

    /**
     * Music is paused before the promo dialog, and nothing here restarts it. onResume restarts it
     * when the menu returns to the foreground.
     */
    public void About_Click(View view) {
        AppState.soundManager.playClick();
        AppState.soundManager.pauseMusic();

        AppDialogs.showPromoDialog(this);
    }

    public void BluetoothGame_Click(View view) {
        AppState.soundManager.playClick();

        isResumed = false;

        // GameType 2 is saved before the pre-game menu opens, so that screen reads it from
        // settings. The current game is cleared so a new game starts.
        AppState.settings.GameType = 2;
        Settings.save(getBaseContext(), AppState.settings);

        AppState.currentGame = null;

        Intent intent = new Intent();
        intent.setClass(getBaseContext(), PreGameMenuActivity.class);
        startActivity(intent);

    }

    /**
     * Reloads the saved game instead of using the one from onResume, so the file's current state
     * is used. If it is missing, the press is silently ignored.
     */
    public void ContinueGame_Click(View view) {
        AppState.soundManager.playClick();

        GameEntity saved = GameEntity.load(getApplicationContext());

        if (saved == null) {
            return;
        }

        AppState.isOnlineGame = false;
        AppState.soundManager.pauseMusic();
        AppState.currentGame = saved;
        // isContinuedGame and isOnlineGame tell GameActivity this is a resumed local game, not a
        // new or online one.
        AppState.isContinuedGame = true;

        Intent intent = new Intent();
        intent.setClass(getBaseContext(), GameActivity.class);
        startActivity(intent);

    }

    public void Exit_Click(View view) {
        AppState.soundManager.playClick();

        exitGame();

    }

    /**
     * Reads the whole rules resource into one buffer, sized by available(), and decodes it with
     * the charset named "Unicode". Any error gives an empty string, which the rules dialog then
     * shows.
     */
    String readRulesText() {

        String result = "";

        try (InputStream is = getResources().openRawResource(R.raw.rules)) {

            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            result = new String(buffer, "Unicode");

        } catch (Exception ex) {
        }

        return result;

    }

    public void MoreApps_Click(View view) {
        AppState.soundManager.playClick();

        try {
            // If no app can open the URL, the exception is swallowed and the click does nothing.
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(AppState.publisherUrl));
            startActivity(viewIntent);
        } catch (Exception e) {
        }

    }

    /**
     * Lists the played-game index as a dialog, newest first. Each index line has tab-separated
     * fields: rec[0] is a one-character colour code, rec[1] the date, rec[2] the game id and
     * rec[3] the opponent. Choosing a row loads that game as a replay.
     */
    public void PlayedGames_Click(View view) {
        AppState.soundManager.playClick();

        final List mapMyList = new ArrayList();
        final List<String> gameIds = new ArrayList();

        List<String> lst = PlayedGame.readGameIndex(this);

        // With no index entries, only a message is shown and no dialog is built.
        if (lst.size() == 0) {

            MessageDialogs.showMessage(this, getString(R.string.title_NoGameHistory), "", R.drawable.icon);

            return;

        }

        // Последние игры показываем первыми
        Collections.reverse(lst);
        // count is taken after reversing, so the newest entry gets the highest number. With 3
        // entries, rows read 3, 2, 1. Blank lines are skipped but still use up a number.
        final int count = lst.size();

        for (int i = 0; i < lst.size(); i++) {

            if (lst.get(i).trim().length() == 0) continue;

            String[] rec = lst.get(i).split("\t");
            // The colour code goes in front of every shown value, because
            // ColorCodedAdapter.setViewText removes the first character and picks the text colour
            // from it.
            String lamp = rec[0];

            HashMap<String, String> map = new HashMap<>();
            map.put("number", lamp + (count - i));
            map.put("date", lamp + rec[1].replace('-', '/'));
            map.put("opponent", lamp + rec[3]);
            mapMyList.add(map);

            // gameIds grows with mapMyList, and both skip the same blank lines, so a dialog item
            // index also indexes gameIds.
            gameIds.add(rec[2]);

        }

        String[] from = new String[]{"number", "date", "opponent"};
        int[] to = new int[]{R.id.rowNumber, R.id.rowDate, R.id.rowOpponent};

        ListAdapter adapter = new ColorCodedAdapter(getBaseContext(), mapMyList, R.layout.savedgames_row, from, to);

        final AlertDialog dialog = new AlertDialog.Builder(MainMenuActivity.this).setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                AppState.soundManager.playClick();

                // The current game is cleared before loading. The dialog is dismissed whether the
                // load succeeds or returns null.
                AppState.currentGame = null;
                PlayedGame ga = PlayedGame.loadGame(MainMenuActivity.this, gameIds.get(item));
                if (ga != null) {
                    startSavedGame(ga);
                }

                dialog.dismiss();

            }
        }).create();

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout fl = (FrameLayout) getLayoutInflater().inflate(R.layout.menu_savedgames_header, null);
        dialog.setCustomTitle(fl);

        // Full screen is set before show so the dialog window starts without the status bar.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.show();

        // The transparent background is set after show, once the window is in use, so the header
        // layout's own background is what shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // These buttons are inside the custom title. dialog.findViewById finds them only after
        // show has put that title in the window.
        ImageButton bt = (ImageButton) dialog.findViewById(R.id.ibLeaveGame);
        bt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View clickedView) {

                AppState.soundManager.playClick();

                dialog.dismiss();
                // The list dialog closes before the confirmation opens, so only one dialog is on
                // screen.
                showLeaveGameDialog();
            }

        });

        bt = (ImageButton) dialog.findViewById(R.id.imgBtnHide);
        bt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View clickedView) {

                AppState.soundManager.playClick();

                dialog.dismiss();

            }

        });

    }

    public void Rating_Click(View view) {
        AppState.soundManager.playClick();

        try {
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(AppState.marketUrl));
            startActivity(viewIntent);
        } catch (Exception e) {
        }

    }

    /**
     * Opens the game background picker. Rows carry resource id strings and the binder maps them to
     * cached thumbnails. Picking one saves GameBgId and rebuilds the board and figure caches,
     * whose thumbnails include that background.
     */
    public void SelectBg_Click(View view) {
        AppState.soundManager.playClick();
        // Builds the cache only the first time. Board and figure selections rebuild it afterwards,
        // so it never holds stale images.
        if (gameBgThumbs.size() == 0)
            buildGameBgThumbs();

        final List mapMyList = new ArrayList();

        for (int i = 0; i < AppState.tileIdsExtended.length; i++) {

            HashMap map = new HashMap();
            map.put("icon", Integer.toString(AppState.tileIdsExtended[i]));
            mapMyList.add(map);

        }

        String[] from = new String[]{"icon"};
        int[] to = new int[]{R.id.lwIcon};

        SimpleAdapter adapter = new AlternatingRowAdapter(getBaseContext(), mapMyList, R.layout.listview_item_row, from, to);

        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            public boolean setViewValue(View view, Object data, String textRepresentation) {

                // Returning false for other views lets SimpleAdapter bind them the default way.
                if (view.getId() != R.id.lwIcon)
                    return false;

                //select thumb image by data
                Bitmap itemImage = (Bitmap) gameBgThumbs.get(data);
                BitmapDrawable bm = new BitmapDrawable(getResources(), itemImage);
                //send the image to the ImageView
                ((ImageView) view).setImageDrawable(bm);

                return true;

            }

        });

        // The picker index is the index into tileIdsExtended and is stored as GameBgId.
        new AlertDialog.Builder(this).setTitle(getString(R.string.menuSelectBg)).setSingleChoiceItems(adapter, AppState.settings.GameBgId, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                AppState.soundManager.playClick();

                AppState.settings.GameBgId = item;
                // The button image becomes the thumbnail of the chosen background. That thumbnail
                // already shows the current board and figures.
                selectedThumb = (Bitmap) gameBgThumbs.get(AppState.tileIdsExtended[item] + "");
                Settings.save(getBaseContext(), AppState.settings);

                updateButtonImages();
                // gameBgThumbs is not rebuilt, because its thumbnails do not depend on GameBgId.
                buildBoardThumbs();
                buildFigureThumbs();

                dialog.dismiss();

            }
        }).create().show();

    }

    /**
     * Board picker, built like SelectBg_Click. Picking a board saves BoardId and rebuilds the
     * figure and game background caches, which draw the current board.
     */
    public void SelectBoard_Click(View view) {

        AppState.soundManager.playClick();

        if (boardThumbs.size() == 0) buildBoardThumbs();

        final List mapMyList = new ArrayList();

        for (int i = 0; i < AppState.boardIconIds.length; i++) {

            HashMap map = new HashMap();
            map.put("icon", Integer.toString(AppState.boardIconIds[i]));
            mapMyList.add(map);

        }

        String[] from = new String[]{"icon"};
        int[] to = new int[]{R.id.lwIcon};

        SimpleAdapter adapter = new AlternatingRowAdapter(getBaseContext(), mapMyList, R.layout.listview_item_row, from, to);

        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            public boolean setViewValue(View view, Object data, String textRepresentation) {

                if (view.getId() != R.id.lwIcon) return false;

                Bitmap itemImage = (Bitmap) boardThumbs.get(data);
                BitmapDrawable bm = new BitmapDrawable(getResources(), itemImage);
                ((ImageView) view).setImageDrawable(bm);

                return true;

            }
        });

        // The item index is stored as BoardId, an index into boardIconIds.
        new AlertDialog.Builder(this).setTitle(getString(R.string.menuSelectBoard)).setSingleChoiceItems(adapter, AppState.settings.BoardId, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                AppState.soundManager.playClick();

                AppState.settings.BoardId = item;
                selectedThumb = (Bitmap) boardThumbs.get(AppState.boardIconIds[item] + "");
                Settings.save(getBaseContext(), AppState.settings);

                updateButtonImages();
                buildFigureThumbs();
                buildGameBgThumbs();

                dialog.dismiss();

            }
        }).create().show();

    }

    /**
     * Figure picker. There is no lazy build here, because onCreate fills figureThumbs and the
     * other two pickers rebuild it after each change.
     */
    public void SelectFigures_Click(View view) {

        AppState.soundManager.playClick();

        final List mapMyList = new ArrayList();

        for (int i = 0; i < AppState.figureIds.length; i++) {

            HashMap map = new HashMap();
            map.put("icon", Integer.toString(AppState.figureIds[i]));
            mapMyList.add(map);
        }

        String[] from = new String[]{"icon"};
        int[] to = new int[]{R.id.lwIcon};

        SimpleAdapter adapter = new AlternatingRowAdapter(getBaseContext(), mapMyList, R.layout.listview_item_row, from, to);

        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            public boolean setViewValue(View view, Object data, String textRepresentation) {

                if (view.getId() != R.id.lwIcon) return false;

                //select Bitmaps image by data
                Bitmap itemImage = (Bitmap) figureThumbs.get(data);
                BitmapDrawable bm = new BitmapDrawable(getResources(), itemImage);
                //send the image to the ImageView
                ((ImageView) view).setImageDrawable(bm);

                return true;

            }

        });

        new AlertDialog.Builder(this).setTitle(getString(R.string.menuSelectFigures)).setSingleChoiceItems(adapter, AppState.settings.FiguresId, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                AppState.soundManager.playClick();

                // FiguresId is the index into figureIds. The board and game background caches are
                // rebuilt next because their thumbnails draw this figure set.
                AppState.settings.FiguresId = item;
                selectedThumb = (Bitmap) figureThumbs.get(AppState.figureIds[item] + "");
                Settings.save(getBaseContext(), AppState.settings);

                updateButtonImages();

                buildBoardThumbs();
                buildGameBgThumbs();

                dialog.dismiss();

            }
        }).create().show();

    }

    /**
     * Menu background picker. It only changes menuBackground and BackgroundId, and no other cache
     * reads BackgroundId, so nothing else is rebuilt.
     */
    public void SelectMenuBackground_Click(View view) {

        AppState.soundManager.playClick();

        if (menuBackgroundThumbs.size() == 0)
            buildMenuBackgroundThumbs();

        final List mapMyList = new ArrayList();

        for (int i = 0; i < AppState.boardIconIds.length; i++) {

            HashMap map = new HashMap();
            map.put("icon", Integer.toString(AppState.boardIconIds[i]));
            mapMyList.add(map);
        }

        String[] from = new String[]{"icon"};
        int[] to = new int[]{R.id.lwIcon};

        SimpleAdapter adapter = new AlternatingRowAdapter(getBaseContext(), mapMyList, R.layout.listview_item_row, from, to);

        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            public boolean setViewValue(View view, Object data, String textRepresentation) {

                if (view.getId() != R.id.lwIcon) return false;

                Bitmap itemImage = (Bitmap) menuBackgroundThumbs.get(data);
                BitmapDrawable bm = new BitmapDrawable(getResources(), itemImage);
                ((ImageView) view).setImageDrawable(bm);

                return true;

            }

        });

        new AlertDialog.Builder(this).setTitle(getString(R.string.menuSelectMenuBg)).setSingleChoiceItems(adapter, AppState.settings.BackgroundId, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                AppState.soundManager.playClick();

                AppState.settings.BackgroundId = item;
                // The cached thumbnail becomes the ibHome image, with no new decode.
                menuBackground = (Bitmap) menuBackgroundThumbs.get(AppState.boardIconIds[item] + "");
                Settings.save(getBaseContext(), AppState.settings);

                applyMenuBackground();

                dialog.dismiss();

            }
        }).create().show();

    }

    public void Settings_Click(View view) {

        AppState.soundManager.playClick();

        // Clearing the flag keeps the menu music playing in the settings screen.
        isResumed = false;

        Intent intent = new Intent();
        intent.setClass(getBaseContext(), SettingsActivity.class);
        startActivity(intent);

    }

    public void Share_Click(View view) {

        AppState.soundManager.playClick();

        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.initialActivityTitle));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, AppState.shareText);
            // The chooser lets the user pick the sharing app. If launching fails, the exception is
            // swallowed.
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareDialogTitle)));
        } catch (Exception ex) {
        }

    }

    public void ShowRules_Click(View view) {

        AppState.soundManager.playClick();

        // An empty string is shown if the rules resource could not be read.
        MessageDialogs.showScrollableMessage(this, readRulesText(), getString(R.string.rules), R.drawable.help);

    }


    public void StartNewGame_Click(View view) {

        AppState.soundManager.playClick();

        // The GameType is left as saved, so the pre-game menu starts from the last stored mode.
        isResumed = false;

        AppState.currentGame = null;

        Intent intent = new Intent();
        intent.setClass(getBaseContext(), PreGameMenuActivity.class);

        startActivity(intent);

    }

    /**
     * Replays a game from history. It stores the game in AppState.replayGame, saves GameType 11
     * and starts GameActivity. The caller has already cleared currentGame.
     */
    private void startSavedGame(PlayedGame ga) {

        AppState.isOnlineGame = false;
        AppState.soundManager.pauseMusic();

        AppState.replayGame = ga;

        AppState.settings.GameType = 11;
        Settings.save(this, AppState.settings);

        Intent intent = new Intent();
        intent.setClass(getBaseContext(), GameActivity.class);

        startActivity(intent);

    }

    /**
     * Asks whether to delete every saved game. The dialog cannot be cancelled, so the user must
     * press yes or no.
     */
    private void showLeaveGameDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(MainMenuActivity.this).create();
        dialog.show();

        // setContentView runs after show, so the custom layout replaces the content the
        // AlertDialog sets up when first shown.
        dialog.setContentView(R.layout.application_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);

        ImageView imgDialogLogo = (ImageView) dialog.findViewById(R.id.imgDialogLogo);
        imgDialogLogo.setImageResource(R.drawable.dark_icon);

        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        txtDialogTitle.setText("");

        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(getString(R.string.menu_main));

        // The btRateApp button serves as the yes button here. It deletes all saved games after
        // closing the dialog.
        Button btRateApp = (Button) dialog.findViewById(R.id.btRateApp);
        btRateApp.setVisibility(View.VISIBLE);
        btRateApp.setText(getString(R.string.yes));
        btRateApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();

                AppState.soundManager.playClick();

                PlayedGame.deleteAllSavedGames(MainMenuActivity.this);
            }
        });

        // The btSupport button serves as the no button. It only closes the dialog.
        Button btSupport = (Button) dialog.findViewById(R.id.btSupport);
        btSupport.setVisibility(View.VISIBLE);
        btSupport.setText(getString(R.string.no));
        btSupport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();

                AppState.soundManager.playClick();
            }
        });

    }

    /**
     * Starts an online game. Without internet it shows a message and stops. Otherwise it clears
     * the current game, saves GameType 100, marks the game as online and opens GameActivity.
     */
    public void StartNewOnlineGame_Click(View view) {

        AppState.soundManager.playClick();

        if (!BoardRenderer.isInternetReachable(this)) {
            MessageDialogs.showMessage(this, getString(R.string.no_internet), getString(R.string.requires_internet), 0);

            return;

        }

        AppState.currentGame = null;
        // Opponent info is cleared only while a stop listener is set.
        if (AppState.stopListener != null) {
            AppState.boardRenderer.opponentInfo = null;
        }
        AppState.soundManager.pauseMusic();

        AppState.settings.GameType = 100;
        Settings.save(this, AppState.settings);

        Intent intent = new Intent();
        intent.setClass(getBaseContext(), GameActivity.class);

        AppState.isOnlineGame = true;

        startActivity(intent);

        // The menu finishes after starting the online game, so Back from that game does not return
        // to this menu.
        finish();

    }

    /**
     * Stops the music and finishes the menu. Exceptions are swallowed, so a failing sound manager
     * does not stop the exit.
     */
    void exitGame() {
        try {
            AppState.soundManager.pauseMusic();
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {

        // A failed click sound is ignored so the exit that follows still runs.
        try {
            AppState.soundManager.playClick();
        } catch (Exception e) {
        }

        exitGame();
    }


    // Возвращает картинку со скругленными углами и рамкой
    public static Bitmap withRoundedBorder(Bitmap srcBitmap, int color, int round, int borderWidth, Context context) {

        // Returns a new bitmap the same size as srcBitmap. The source is left unchanged, and the
        // caller keeps it.
        Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas outCanvas = new Canvas(dstBitmap);
        Paint paint = new Paint();

        Rect srcRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        RectF outRect = new RectF(srcRect);
        // The mask uses a fixed 16 px corner radius, and the border below is a 4 px black stroke.
        final float roundPx = 16;

        // prepare canvas for transfer
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        // The canvas is cleared to fully transparent, so the corners outside the rounded shape
        // stay clear.
        outCanvas.drawARGB(0, 0, 0, 0);
        // An opaque white rounded rectangle is the mask that SRC_IN draws into next.
        outCanvas.drawRoundRect(outRect, roundPx, roundPx, paint);

        // draw bitmap
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps source pixels only where the mask is opaque, which cuts the image to the
        // rounded shape.
        outCanvas.drawBitmap(srcBitmap, srcRect, srcRect, paint);

        // draw border
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);

        // The SRC_IN mode is still set, so the stroke lands only on pixels already inside the
        // shape. Its outer half, over the transparent corners, is dropped.
        outCanvas.drawRoundRect(outRect, roundPx, roundPx, paint);

        return dstBitmap;

    }

    /**
     * Colors row text by the leading digit of each value
     */
    public class ColorCodedAdapter extends SimpleAdapter {

        /**
         * Context passed to the constructor and kept for the adapter's lifetime.
         */
        Context context;

        public ColorCodedAdapter(Context context, List list, int resourceId, String[] names, int[] viewIds) {
            super(context, list, resourceId, names, viewIds);
            this.context = context;
        }

        /**
         * Every row gets a black background. The text colour alone tells the entries apart.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View thisRow = super.getView(position, convertView, parent);
            int ci = position % menuColors.length;
            thisRow.setBackgroundColor(Color.BLACK);

            return thisRow;

        }

        @Override
        public void setViewText(TextView view, String text) {

            // The first character is removed from the display. "1Alice" shows as "Alice" in
            // DarkColorEx. The first character must be a digit, or parseInt throws. DarkColor is
            // set first, so codes other than 0, 1 and 2 keep it.
            super.setViewText(view, text.substring(1));
            view.setTextColor(getResources().getColor(R.color.DarkColor));

            switch (Integer.parseInt(text.substring(0, 1))) {
                case 0:
                    view.setTextColor(getResources().getColor(R.color.LightColor));
                    break;
                case 1:
                    view.setTextColor(getResources().getColor(R.color.DarkColorEx));
                    break;
                case 2:
                    view.setTextColor(getResources().getColor(R.color.DarkColor));
                    break;
            }

        }

    }

}
