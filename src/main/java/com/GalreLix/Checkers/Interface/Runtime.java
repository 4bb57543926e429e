/*
 * Holds the display state and bitmaps for a checkers board screen, plus static helpers for screen
 * size, orientation locking and network reachability. SelectSpriteSet does the main work: it
 * measures the screen, derives the cell and border size, and loads bitmaps. It keeps the ones that
 * rarely change, and builds the board image ("desk"), the 48x48 sample icons and the background
 * strips again only when their inputs change. It reads AllowChangeOrientation, which
 * CheckBigScreen sets, to decide whether IsVertical follows the screen shape. Connectivity is
 * checked by running one of two AsyncTasks and waiting up to two seconds for its result.
 */
package com.GalreLix.Checkers.Interface;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
import android.util.DisplayMetrics;
import android.view.Surface;

import com.GalreLix.Checkers.Logic.GameGlobals;
import com.GalreLix.Checkers.Logic.GameRulesSet;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPPlayerInfoMessage;
import com.GalreLix.Checkers.R;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class Runtime
{
    public boolean needClearGameSession = false;

    public static boolean IsBigScreen = false;
    public static boolean AllowChangeOrientation = false;
	/**
	 * figuresTransp is a horizontal strip of square piece frames whose side equals the strip
	 * height; desk is the composed board with its border.
	 */
	public Bitmap figuresTransp,desk,maskPole,forceMove;
	public Bitmap iconUndo,iconUndoBw,iconRedo,iconRedoBw,iconChat,iconMenu,iconChatHasUnreadedMessage, anonim;
    public Bitmap OpponentAvatarIcon, OpponentAvatar;   
	public Bitmap gamebg_up,gamebg_down,gamebg_left,gamebg_right, gamebg_wideup;
    public Bitmap drop,explosion,balloons[] = new Bitmap[5];
    public Bitmap samples[] = new Bitmap[5];
    /**
     * sourceSpriteSize is replaced by the figure strip height in SelectSpriteSet, so the 120 only
     * holds before the first call.
     */
    public int sourceExplosionSize = 120;
    public int sourceSpriteSize = 120;
	/**
	 * Pixel side of one board cell; borderSize is the margin around the cells, zero when
	 * NotationType is 0.
	 */
	public float destSpriteSize;
    public float borderSize;
    public float Dens = 1;
    public int MovesToInvader = 0, MovesToHelp = 0;
    public boolean MovePlayerOne = true;

    public boolean StandoffHaveRepeats = false;    
    
    /**
     * RestoreStandoffCounter resets this to -1, not to the initial 0.
     */
    public int StandOffMovesRemain = 0;
    public boolean StandCounterStarted = false;

	public GameRulesSet GameRulesSet = new GameRulesSet();
	/**
	 * Only recalculated from the screen shape when AllowChangeOrientation is true; otherwise it
	 * keeps its last value.
	 */
	public boolean IsVertical = true;
    /**
     * In landscape SelectSpriteSet overwrites this with one eighth of the screen height.
     */
    public int AdHeight = 50;
	/**
	 * Cache keys for the desk, samples and backgrounds; -1 makes the first SelectSpriteSet call
	 * always build them.
	 */
	int LastDescId = -1, LastBoardSizeX = -1, LastBoardSizeY = -1, LastSpriteSize = -1;
	int LastGamebgId = -1, LastFiguresId = -1;
    public boolean IsRingingState = false;
    public boolean UpIsBlack = true;
    public boolean DisableEatMax = false;
    public boolean EditMode = false;
    public boolean HasUnreadedChatMessage = false;
    public boolean IsProfileSending = false;
    public int ScreenHeight = 0;
    public int ScreenWidth = 0;
    public int StateViewWidth;

    public void GetScreenSize(Activity activity)
    {
        // DisplayMetrics gives the area apps can use; getRealSize below gives the full panel,
        // including system bars, and wins when it reports a non-zero size.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ScreenHeight = metrics.heightPixels;
        ScreenWidth = metrics.widthPixels;

        Point realSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(realSize);

        if (realSize.x != 0 && realSize.y != 0)
        {
            ScreenHeight = realSize.y;
            ScreenWidth = realSize.x;
        }
    }

    public static int GetOrientationByRotation(int rotation)
    {
        // Maps the current display rotation to a fixed orientation, e.g. ROTATION_90 gives
        // landscape; ROTATION_0 and any other value fall to portrait.
        switch (rotation) {
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    };

    public static boolean IsNetworkEnabled(Context context)
    {
        // Any failure, including a missing ConnectivityManager, is reported as no network.
        try {

            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }

    /**
     * This only reports a live network and also tests that an outside host answers.
     */
    public static boolean IsConnectedAndInternetAvialable(Context context)
    {
        try {
            boolean result = false;
            // Users whose country name ends with "Turkey" get the HTTP check; everyone else gets
            // the TCP check. Settings or CountryShortName being null also selects the TCP check.
            if ( GameGlobals.Settings!=null && GameGlobals.Settings.CountryShortName != null && GameGlobals.Settings.CountryShortName.endsWith("Turkey")) {


                // get() blocks the calling thread for up to 2000 ms; a timeout or task failure
                // throws and ends in the catch, which returns false.
                result = new Runtime.HttpConnectivityCheck().execute(context).get(2000, TimeUnit.MILLISECONDS);
            }
            else
            {
                result = new Runtime.DnsConnectivityCheck().execute(context).get(2000, TimeUnit.MILLISECONDS);
            }
            return result;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static int LockScreenOrientation(Activity activity) {
        // Pins the activity to the orientation it is shown in now, so later rotation of the device
        // does not change the layout.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orient = GetOrientationByRotation(rotation);
        activity.setRequestedOrientation(orient);
        return orient;
    }

    public void RestoreStandoffCounter()
    {
        StandOffMovesRemain = -1;
        StandCounterStarted = false;
        StandoffHaveRepeats = false;
    }
    
    static public void CheckBigScreen(Context context)
    {
        try
        {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            // Converts pixels to dp, e.g. 1080x1920 at density 3 is 360x640 dp; both sides must
            // reach 480 dp to count as a big screen, so that phone does not.
            float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
            float dpWidth  = displayMetrics.widthPixels / displayMetrics.density;

            IsBigScreen = (dpHeight >= 480 && dpWidth >= 480);
            // If Settings is null this line throws after IsBigScreen is set, and
            // AllowChangeOrientation keeps its old value.
            AllowChangeOrientation = IsBigScreen && GameGlobals.Settings.AutoRotateScreen;
        }
        catch (Exception e)
        {
        }
    }

	public void SelectSpriteSet(Activity activity, int descId, int figuresId, int gamebgId, int boardSizeX, int boardSizeY)
	{
        System.gc();

        Dens = activity.getResources().getDisplayMetrics().density;
        GetScreenSize(activity);
        if (AllowChangeOrientation)
        {
            IsVertical = ScreenHeight > ScreenWidth;
        }

        // Portrait uses the full width. Landscape reserves an ad band of one eighth of the height:
        // 1920x1080 gives AdHeight 135 and min 945.
        int min = IsVertical ? ScreenWidth : ScreenHeight - (AdHeight = ScreenHeight / 8);

        if( GameGlobals.Settings.NotationType == 0){
            borderSize = 0;
        } else {
            // With notation shown, each border is 5% of min, e.g. 945 gives 47.25 and a usable
            // 850.5. Eight columns then give a cell of about 106.3 px.
            borderSize = min*0.05f;
        }
        float av = min - borderSize*2;
        // Only boardSizeX sets the cell size; the desk height follows from the same cell size
        // times boardSizeY.
        destSpriteSize = av / boardSizeX;
		
		// The figure strip and mask are decoded again on each call; the old bitmaps are recycled
		// first so their memory is released.
		if(figuresTransp != null) figuresTransp.recycle();
		if(maskPole != null) maskPole.recycle();
		figuresTransp = BitmapFactory.decodeResource(activity.getResources(), GameGlobals.Figures[figuresId]);
		sourceSpriteSize = figuresTransp.getHeight();
		maskPole = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pole_mask);
		// The icons below are decoded once, on the first call, and kept for the life of this
		// object.
		if(forceMove==null) forceMove = BitmapFactory.decodeResource(activity.getResources(), R.drawable.forcemove);
		if(iconUndo==null) iconUndo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_undo);
		if(iconUndoBw==null) iconUndoBw = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_undo_bw);
		if(iconRedo==null) iconRedo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_redo);
		if(iconRedoBw==null) iconRedoBw = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_redo_bw);
		if(iconChat==null) iconChat = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_chat);
        if(iconChatHasUnreadedMessage==null) iconChatHasUnreadedMessage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_chat_new_message);
		if(iconMenu==null) iconMenu = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_menu);
		if(anonim==null) anonim = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_anonim);

        // drop also guards the balloons, so all five balloon bitmaps load together with it on the
        // first call.
        if(drop==null)
        {
            drop = BitmapFactory.decodeResource(activity.getResources(), R.drawable.drop);

            balloons[0] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharik);
            balloons[1] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharik2);
            balloons[2] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharik3);
            balloons[3] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharik4);
            balloons[4] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharik5);
        }

        try
        {
            // The explosion sprite loads only while sound effects are on, in RGB_565. If decoding
            // fails, explosion stays null and a later call tries again.
            if (explosion == null) {
                if ( GameGlobals.Settings.SFXEnabled) {
                    SpriteDecoder sd = new SpriteDecoder(true);
                    BitmapFactory.Options bfo = new BitmapFactory.Options();
                    bfo.inPreferredConfig = Bitmap.Config.RGB_565;
                    explosion = sd.decode(activity, R.drawable.vzriv, bfo);
                }
            }
        }
        catch (Exception e)
        {
        }

        // desk
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inScaled = true;
        // Equal source and target densities turn off density scaling, so resources decode at their
        // stored pixel size; RGB_565 drops alpha.
        bfo.inDensity = 160;
        bfo.inTargetDensity = 160;
        bfo.inPreferredConfig = Bitmap.Config.RGB_565;

        boolean IsRedrawn = false;
        // The desk is rebuilt only when the board resource, board size or whole-pixel cell size
        // changes.
        if(LastDescId!=descId || LastBoardSizeX!=boardSizeX|| LastBoardSizeY!=boardSizeY || LastSpriteSize!=(int)GameGlobals.Runtime.destSpriteSize)
        {
            LastDescId = descId;
            LastBoardSizeX = boardSizeX;
            LastBoardSizeY = boardSizeY;
            LastSpriteSize = (int)GameGlobals.Runtime.destSpriteSize;

            IsRedrawn = true;
            if(desk!=null) {desk.recycle();}
            // Desk size is cells plus both borders on each axis, e.g. 8 x 106.3 + 2 x 47.25 is
            // about 945 px square.
            desk = Bitmap.createBitmap((int)(GameGlobals.Runtime.destSpriteSize*boardSizeX+GameGlobals.Runtime.borderSize*2), (int)(GameGlobals.Runtime.destSpriteSize*boardSizeY+GameGlobals.Runtime.borderSize*2), bfo.inPreferredConfig);
            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
            Bitmap layer1 = BitmapFactory.decodeResource(activity.getResources(),GameGlobals.Backgrounds[descId], bfoOptions);

            int width = layer1.getWidth();
            int height = layer1.getHeight();

            Rect src = new Rect(0, 0, width, height);

            RectF dst = new RectF(0, 0, GameGlobals.Runtime.destSpriteSize*boardSizeX + GameGlobals.Runtime.borderSize*2, GameGlobals.Runtime.destSpriteSize*boardSizeY + GameGlobals.Runtime.borderSize*2);
            Canvas canvas = new Canvas(desk);
            // The board background is stretched over the whole desk, border included.
            canvas.drawBitmap(layer1, src, dst, null);
            layer1.recycle();

            Paint pen = new Paint();
            pen.setColor(Color.BLACK);
            pen.setStyle(Paint.Style.FILL);
            pen.setTextSize(borderSize*0.75f);
            pen.setAntiAlias(true);
            pen.setStrokeCap(Paint.Cap.ROUND);
            Paint mattingPen = new Paint();
            // A paint alpha of 128 draws the mask at half opacity.
            mattingPen.setARGB(128,88,0,0);
            for(int y=0;y<boardSizeY;y++)
            {
                for(int x=0;x<boardSizeX;x++)
                {
                    int sx = x;
                    int sy = y;

                    // Squares where x + y is odd get the mask: (0,0) is left plain, (1,0) and
                    // (0,1) are masked.
                    if(((sx + sy + 1) % 2) == 0)
                    {
                        int _width = maskPole.getWidth();
                        int _height = maskPole.getHeight();
                        Rect _src = new Rect(0, 0, _width, _height);
                        RectF dstF = new RectF(sx * GameGlobals.Runtime.destSpriteSize, sy * GameGlobals.Runtime.destSpriteSize, (sx + 1) * GameGlobals.Runtime.destSpriteSize, (sy + 1) * GameGlobals.Runtime.destSpriteSize);
                        // Cells start after the border, so each cell rectangle is shifted right
                        // and down by borderSize.
                        dstF.offset(GameGlobals.Runtime.borderSize, GameGlobals.Runtime.borderSize);
                        canvas.drawBitmap(maskPole, _src, dstF, mattingPen);
                    }
                }
            }

            pen.setAntiAlias(false);

            pen.setStrokeWidth(1);
            pen.setStyle(Paint.Style.STROKE);
            // Outlines the cell area just inside the border.
            canvas.drawRect(borderSize, borderSize, canvas.getWidth() - borderSize, canvas.getHeight() - borderSize, pen);

            // The outer frame stops one pixel short on the right and bottom, so its stroke stays
            // inside the bitmap.
            canvas.drawRect(0,0, canvas.getWidth() - 1, canvas.getHeight() - 1, pen);

            pen.setStrokeWidth(1);
            // Outlines every cell with a one-pixel stroke.
            for(int x=0; x< boardSizeX; x++)
            {
                for(int y=0; y< boardSizeY; y++)
                {
                    int px = x;
                    int py = y;
                    canvas.drawRect(new RectF(px * GameGlobals.Runtime.destSpriteSize+borderSize, py * GameGlobals.Runtime.destSpriteSize+borderSize, (px + 1) * GameGlobals.Runtime.destSpriteSize+borderSize, (py + 1) * GameGlobals.Runtime.destSpriteSize+borderSize), pen);
                }
            }
        }
        // Samples depend on the figure strip and on the desk, so they are rebuilt when either
        // changes.
        if(LastFiguresId!=figuresId || IsRedrawn)
        {
            //smile maker
            LastFiguresId = figuresId;
            Paint smileMakerPen = new Paint(Paint.FILTER_BITMAP_FLAG);
            for(int i = 0; i < 4; i++) {
                // Slots 0 to 3 are recycled before being replaced; slot i takes frame i of the
                // strip, sourceSpriteSize wide, scaled to 48x48.
                if(samples[i] != null) {samples[i].recycle();samples[i] = null;}

                samples[i] = Bitmap.createBitmap(48,48, Bitmap.Config.ARGB_8888);
                Canvas _canvas = new Canvas(samples[i]);
                Rect _src = new Rect(GameGlobals.Runtime.sourceSpriteSize*i, 0, GameGlobals.Runtime.sourceSpriteSize*(i+1), GameGlobals.Runtime.sourceSpriteSize);
                RectF _dst = new RectF(0,0,48,48);
                _canvas.drawBitmap(figuresTransp, _src, _dst, smileMakerPen);
            }
            samples[4] = Bitmap.createBitmap(48,48, Bitmap.Config.ARGB_8888);
            Canvas _canvas = new Canvas(samples[4]);
            // Samples the desk cell at column 1, row 0 (past the border), a masked square because
            // 1 + 0 is odd.
            Rect _src = new Rect((int)(GameGlobals.Runtime.destSpriteSize+borderSize), (int)(borderSize), (int)(GameGlobals.Runtime.destSpriteSize*2.0f+borderSize), (int)(GameGlobals.Runtime.destSpriteSize+borderSize));
            RectF _dst = new RectF(0,0,48,48);
            _canvas.drawBitmap(desk, _src, _dst, smileMakerPen);
        }

        // Background strips depend only on gamebgId, so a change of board or figures does not
        // rebuild them.
        if(LastGamebgId!=gamebgId)
        {
            try
            {
                // The catch absorbs the failure if any of the five strips is null.
                if(gamebg_up!=null) {gamebg_up.recycle();gamebg_down.recycle();gamebg_left.recycle();gamebg_right.recycle();gamebg_wideup.recycle();}
            }catch (Exception e){};
            LastGamebgId = gamebgId;

            // Id 0 uses five separate resources; any other id is cut from one image, with
            // coordinates that take it to be 1024 pixels wide and tall.
            if(gamebgId==0)
            {
                gamebg_left = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gamebg_left, bfo);
                gamebg_right = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gamebg_right, bfo);
                gamebg_wideup = BitmapFactory.decodeResource(activity.getResources(), R.drawable.advbg, bfo);
                gamebg_up = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gamebg_up, bfo);
                gamebg_down = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gamebg_down, bfo);
            }
            else
            {
                Bitmap layer1 = BitmapFactory.decodeResource(activity.getResources(), GameGlobals.GameBackgrounds[gamebgId], bfo);

                int shortSide = Math.min(ScreenWidth, ScreenHeight);
                int longSide = Math.max(ScreenWidth, ScreenHeight);

                int uh,dh,uw,dw;

                // Top strip width is the short screen side clamped to 600..1024. Its height is
                // half the spare long side, clamped to 212..1024. For 1080x1920 that gives 1024 by
                // 420.
                uw = Math.min(Math.max(shortSide, 600), 1024);
                uh = Math.min(Math.max((longSide - shortSide) / 2, 212), 1024);

                Rect src = new Rect(0, 0, uw, uh);
                RectF dst = new RectF(0, 0, uw, uh);
                gamebg_up = Bitmap.createBitmap(uw, uh, bfo.inPreferredConfig);
                Canvas canvas = new Canvas(gamebg_up);
                canvas.drawBitmap(layer1, src, dst, null);

                dw = uw;
                dh = uh;
                // The bottom strip takes the last uh rows of the 1024-tall image, e.g. rows
                // 604..1024 when uh is 420.
                src = new Rect(0, 1024 - uh, uw, 1024);
                dst = new RectF(0, 0, dw, dh);
                gamebg_down = Bitmap.createBitmap(uw, uh, bfo.inPreferredConfig);
                canvas = new Canvas(gamebg_down);
                canvas.drawBitmap(layer1, src, dst, null);

                // Both side strips are 252 wide and 520 tall, from rows 80..600: the left one from
                // the left edge, the right one from the right edge of a 1024-wide image.
                src = new Rect(0, 80, 252, 600);
                dst = new RectF(0, 0, 252, 600 - 80);
                gamebg_left = Bitmap.createBitmap(252, 600 - 80, bfo.inPreferredConfig);
                canvas = new Canvas(gamebg_left);
                canvas.drawBitmap(layer1, src, dst, null);

                src = new Rect(1024 - 252, 80, 1024, 600);
                dst = new RectF(0, 0, 252, 600 - 80);
                gamebg_right = Bitmap.createBitmap(252, 600 - 80, bfo.inPreferredConfig);
                canvas = new Canvas(gamebg_right);
                canvas.drawBitmap(layer1, src, dst, null);

                // The wide top strip is the first 80 rows across the full 1024 width.
                src = new Rect(0, 0, 1024, 80);
                dst = new RectF(0, 0, 1024, 80);
                gamebg_wideup = Bitmap.createBitmap(1024, 80, bfo.inPreferredConfig);
                canvas = new Canvas(gamebg_wideup);
                canvas.drawBitmap(layer1, src, dst, null);

                layer1.recycle();
            }
        }
	}

    public MPPlayerInfoMessage MyProfileMessage = null;
    public MPPlayerInfoMessage OpponentProfile = null;

    static class HttpConnectivityCheck extends AsyncTask<Context, Void, Boolean> {
        /**
         * Runs on a worker thread. It only makes a request when a network is active, and succeeds
         * only on an HTTP 204 answer. Connect and read each time out after 2000 ms; any exception
         * yields false.
         */
        protected Boolean doInBackground(Context... contexts) {
            boolean isOnline = false;
            NetworkInfo netInfo = ((ConnectivityManager)contexts[0].getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {

                try {
                    URL url = new URL("https://clients3.google.com/generate_204");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setRequestProperty("User-Agent", "test");
                    urlc.setRequestProperty("Connection", "close");
                    urlc.setConnectTimeout(2000);
                    urlc.setReadTimeout(2000);
                    urlc.connect();
                    isOnline = (urlc.getResponseCode() == 204);
                } catch (Exception e) {
                    isOnline = false;
                }
            }
            return isOnline;
        }

        /**
         * Does nothing beyond the base call; the caller reads the result through get().
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    };

    static class DnsConnectivityCheck extends AsyncTask<Context, Void, Boolean> {
        /**
         * Unlike the HTTP check this does not test the active network first. It succeeds when a
         * TCP connection to the fixed address on DNS port 53 opens within 2000 ms, and any
         * exception yields false.
         */
        protected Boolean doInBackground(Context... contexts)
        {
            try {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress("8.8.8.8", 53), 2000);
                socket.close();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    };

}
