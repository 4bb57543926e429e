/*
 * Global application state shared by every screen: store links and network endpoints, user
 * settings and statistics, singletons for sound, board drawing and move search, flags describing
 * the current, continued, online, replayed or Bluetooth game, and tables of drawable resource IDs.
 * Every member is public and static, so callers read and write it directly. The network fields are
 * fixed when the class first loads, from system properties or the defaults written here.
 * initSettings(Context) has to run before soundManager, boardRenderer or moveSearcher are used,
 * because until then they stay null.
 */
package com.GalreLix.Checkers.Logic;

import android.content.Context;
import android.content.pm.PackageManager;

import ads.AdManager;
import app.board.BoardRenderer;
import app.board.SoundManager;
import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Autoplay.SampleBase;
import com.GalreLix.Checkers.Bluetooth.BluetoothManager;
import com.GalreLix.Checkers.Multyplayer.GameConnection;
import com.GalreLix.Checkers.Multyplayer.GameEventListener;
import com.GalreLix.Checkers.Multyplayer.MessageListener;
import com.GalreLix.Checkers.Multyplayer.PlayedGame;
import common.SharedState;
import net.melroro.StopListener;

import java.util.HashMap;
import java.util.Map;

// Application state
public abstract class AppState
{
    //********************************* PUBLIC STATIC FIELDS **********************************
    public static String marketUrl = "market://details?id=com.GalreLix.Checkers";
    /**
     * shareText takes storeUrl's value once, at class load; reassigning storeUrl later leaves
     * shareText holding the old string.
     */
    public static String storeUrl = "https://play.google.com/store/apps/details?id=com.GalreLix.Checkers";
    public static String publisherUrl = "https://play.google.com/store/search?q=pub:Example+Games";
    public static String shareText = storeUrl;

    // Network addresses: the internet probes and the game servers. Each is a system property that
    // defaults to the address written here; the test runs point them at this machine.
    public static String probeHost = System.getProperty("checkers.probeHost", "8.8.8.8");
    /**
     * Each property is read only once, when AppState is first loaded. A non-numeric value makes
     * Integer.parseInt throw at that point, and the class then fails to initialise with
     * ExceptionInInitializerError. Setting a property afterwards has no effect unless the field is
     * reassigned.
     */
    public static int probePort = Integer.parseInt(System.getProperty("checkers.probePort", "53"));
    public static String probeUrl = System.getProperty("checkers.probeUrl", "https://clients3.google.com/generate_204");
    public static String mainServerHost = System.getProperty("checkers.mainServer", "primary-host.example");
    public static String reservedServerHost = System.getProperty("checkers.reservedServer", "reserve-host.example");
    /**
     * Parsed the same way as probePort, so a non-numeric serverPort property has the same effect
     * on class loading.
     */
    public static int serverPort = Integer.parseInt(System.getProperty("checkers.serverPort", "55555"));

    /**
     * All three flags start false, and nothing in this class sets them.
     */
    public static boolean dataReady;
    public static boolean isLaunchedFromMain;
    public static boolean hasDefaultState;

    /**
     * The listeners stay null until something assigns them, so each use needs a null check.
     */
    public static MessageListener msgListener = null;
    public static GameEventListener gameEventListener = null;
    public static StopListener stopListener = null;
    //*****************************************************************************************

    //**************************** PUBLIC STATIC PREFERENCE FIELDS ****************************
    //
    // User settings
    public static Settings settings = null;
    //
    public static Statistics statistics;
    //
    public static OnlineStatistics onlineStatistics;
    //
    //*****************************************************************************************

    //********************************** PUBLIC STATIC DATA FIELDS *****************************
    public static SoundManager soundManager = null;
    /**
     * Like soundManager and moveSearcher, this is created by initSettings only while it is still
     * null, so a value assigned earlier survives that call.
     */
    public static BoardRenderer boardRenderer = null;
    //
    public static com.GalreLix.Checkers.Autoplay.SampleBase sampleBase = null;
    //
    public static MoveSearcher moveSearcher = null;
    //
    public static int timeLimit = 60;
    public static int timeIncrement = 5;
    public static int level = 3;
    //

    // The saved game to continue, and the played game to replay
    public static GameEntity currentGame = null;
    public static PlayedGame replayGame = null;
    public static boolean isContinuedGame = false;
    public static boolean isOnlineGame = false;
    //
    // Results of the autopilot base creation, reported by the main menu
    public static boolean baseCreateCompleted = false;
    public static boolean baseCreateFailed = false;
    //
    // Current game data fields
    public static boolean gameInProgress = false;
    /**
     * gameRules starts null and gameType 0; no method in this class resets them between games.
     */
    public static GameRulesSet gameRules = null;
    public static int gameType = 0;
    //
    public static Map stateMap = new HashMap();
    //
    //*****************************************************************************************

    // Ads are off: the ad manager is a stand-in that shows none
    public static boolean adsEnabled = false;
    /**
     * Created eagerly when AppState loads, unlike the sound and board objects, which wait for
     * initSettings.
     */
    public static AdManager adManager = new AdManager();

    public static boolean hasMarket = false;
    /**
     * Also created at class load, so sharedState is non-null unless something reassigns it.
     */
    public static SharedState sharedState = new SharedState();
    public static boolean hasPurchases = false;
    public static boolean hasStoreState = false;
    /**
     * gameConnection and bluetoothManager start null and are not created anywhere in this class.
     */
    public static GameConnection gameConnection = null;
    //
    // Bluetooth game: the link, whether this app switched Bluetooth on, a game to start and who moves first
    public static BluetoothManager bluetoothManager = null;
    public static boolean disableBluetoothOnExit = false;
    public static boolean gameRequested = false;
    public static int firstMove = 0;

    //**************************** PUBLIC PROPERTIES FOR NOT TRANSLATABLE RESOURCES ***********
    public static String primaryAdMobUnitId()
    {
        // The returned ID is this character array reversed, so the array holds the ID back to
        // front and any edit must be written reversed too.
        char[] side = { '1', '0', '0', '0', '0', '0', '0', '0', '0', '0', '/', '0', '0', '0', '0', '0', '0', '0', '0', '0',
                '0', '0', '0', '0', '0', '0', '0', '-', 'b','u','p','-','p','p','a','-','a','c' };
        String s = new String(side);

        return new StringBuilder(s).reverse().toString();
    }

    public static String secondaryAdMobUnitId()
    {
        // Uses the same reversal as primaryAdMobUnitId; the two arrays differ only in their first
        // character, which becomes the last character of the result.
        char[] side = { '2', '0', '0', '0', '0', '0', '0', '0', '0', '0', '/', '0', '0', '0', '0', '0', '0', '0', '0', '0',
                '0', '0', '0', '0', '0', '0', '0', '-', 'b','u','p','-','p','p','a','-','a','c' };
        String s = new String(side);

        return new StringBuilder(s).reverse().toString();
    }

    public static String primaryYandexUnitId()
    {
        // Reversed the same way; this array and the one in secondaryYandexUnitId differ only in
        // the first character, which ends up last in the returned string.
        char[] side = { '1', '-', '0', '0', '0', '0', '0', '0', '0', '-', 'M','-', 'R' };
        String s = new String(side);

        return new StringBuilder(s).reverse().toString();
    }

    public static String secondaryYandexUnitId()
    {
        char[] side = { '2', '-', '0', '0', '0', '0', '0', '0', '0', '-', 'M','-', 'R' };
        String s = new String(side);

        return new StringBuilder(s).reverse().toString();
    }

    public static String versionName = "1.0";
    //*****************************************************************************************

    //*********************************** STATIC CONSTRUCTOR **********************************
    static
    {
        // Static initialisers run in source order, so this block runs after the stateMap and
        // versionName initialisers above and leaves an empty stateMap and versionName "1.0".
        // getVersionName relies on that "1.0" to know it has not looked the version up yet.
        stateMap = new HashMap();
        versionName = "1.0";
    }
    //*****************************************************************************************

    // Loads or creates the settings and creates the sound manager
    public static void initSettings(Context environment)
    {
        // Each object is created only while it is still null, so repeated calls keep the existing
        // instances. Settings.load is tried first, and a fresh Settings is built only when load
        // returns null. The sound manager copies the music, sound and vibration flags from
        // settings only when it is created, so later changes to settings must be pushed to
        // soundManager separately. Any exception is swallowed and skips the remaining steps: if
        // SoundManager's constructor throws, boardRenderer and moveSearcher stay null.
        try
        {
            // Read application settings
            if (AppState.settings == null)
                AppState.settings = Settings.load(environment);

            // Create fresh application settings
            if (AppState.settings == null)
                AppState.settings = new Settings(environment);

            // Init background sound manager
            if (AppState.soundManager == null)
            {
                AppState.soundManager = new SoundManager(environment);
                // Reads the static settings field, which the two steps above have just filled.
                AppState.soundManager.musicEnabled = settings.IsMusicOn;
                AppState.soundManager.soundEnabled = settings.IsSoundOn;
                AppState.soundManager.vibrationEnabled = settings.IsVibroOn;
            }

            if (AppState.boardRenderer == null)
                AppState.boardRenderer = new BoardRenderer();
            if (AppState.moveSearcher == null)
                AppState.moveSearcher = new MoveSearcher();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Both music methods do nothing while soundManager is null, for example before initSettings
     * has run, and they swallow any exception the sound manager throws.
     */
    public static void pauseMusic()
    {
        try
        {
            if (AppState.soundManager != null)
                AppState.soundManager.pauseMusic();
        }
        catch(Exception e)
        {

        }
    }

    public static void resumeMusic()
    {
        try
        {
            if (AppState.soundManager != null)
                AppState.soundManager.playLand();
        }
        catch(Exception e)
        {

        }
    }

    // Reads the version name from the package once, while it is still the default
    public static String getVersionName(Context context)
    {
        // The value "1.0" doubles as "not looked up yet": any other value, compared
        // case-insensitively, is returned without querying the package manager. If the installed
        // package's version name is itself 1.0, the lookup repeats on every call. A
        // NameNotFoundException leaves "1.0" in place.
        if (!versionName.equalsIgnoreCase("1.0"))
            return versionName;

        try
        {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }

        return versionName;
    }

    /**
     * Twenty board drawables in order, so index i holds board_(i+1); boardIconIdsExtended holds
     * the same IDs shifted one place to the right.
     */
    public static int[] boardIconIds = new int[]{
            R.drawable.board_1, R.drawable.board_2, R.drawable.board_3, R.drawable.board_4, R.drawable.board_5, R.drawable.board_6, R.drawable.board_7, R.drawable.board_8,
            R.drawable.board_9, R.drawable.board_10, R.drawable.board_11, R.drawable.board_12, R.drawable.board_13, R.drawable.board_14, R.drawable.board_15, R.drawable.board_16,
            R.drawable.board_17, R.drawable.board_18, R.drawable.board_19, R.drawable.board_20
    };

    /**
     * Twenty background drawables, index i holding game_bg_(i+1); tileIdsExtended holds them
     * shifted one place, behind game_bg_default.
     */
    public static int[] tileIds = new int[]{
            R.drawable.game_bg_1, R.drawable.game_bg_2, R.drawable.game_bg_3, R.drawable.game_bg_4, R.drawable.game_bg_5, R.drawable.game_bg_6, R.drawable.game_bg_7, R.drawable.game_bg_8,
            R.drawable.game_bg_9, R.drawable.game_bg_10, R.drawable.game_bg_11, R.drawable.game_bg_12, R.drawable.game_bg_13, R.drawable.game_bg_14, R.drawable.game_bg_15, R.drawable.game_bg_16,
            R.drawable.game_bg_17, R.drawable.game_bg_18, R.drawable.game_bg_19, R.drawable.game_bg_20
    };

    /**
     * Holds exactly the same twenty IDs as tileIds, in the same order.
     */
    public static int[] tileIdsAlt = new int[]{
            R.drawable.game_bg_1, R.drawable.game_bg_2, R.drawable.game_bg_3, R.drawable.game_bg_4, R.drawable.game_bg_5, R.drawable.game_bg_6, R.drawable.game_bg_7, R.drawable.game_bg_8,
            R.drawable.game_bg_9, R.drawable.game_bg_10, R.drawable.game_bg_11, R.drawable.game_bg_12, R.drawable.game_bg_13, R.drawable.game_bg_14, R.drawable.game_bg_15, R.drawable.game_bg_16,
            R.drawable.game_bg_17, R.drawable.game_bg_18, R.drawable.game_bg_19, R.drawable.game_bg_20
    };

    // Same as boardIconIds with one more entry in front
    public static int[] boardIconIdsExtended = new int[]{
            R.drawable.gamebg_up, R.drawable.board_1, R.drawable.board_2, R.drawable.board_3, R.drawable.board_4, R.drawable.board_5, R.drawable.board_6, R.drawable.board_7,
            R.drawable.board_8, R.drawable.board_9, R.drawable.board_10, R.drawable.board_11, R.drawable.board_12, R.drawable.board_13, R.drawable.board_14, R.drawable.board_15,
            R.drawable.board_16, R.drawable.board_17, R.drawable.board_18, R.drawable.board_19, R.drawable.board_20
    };

    // Same as tileIds with one more entry in front
    public static int[] tileIdsExtended = new int[]{
            R.drawable.game_bg_default, R.drawable.game_bg_1, R.drawable.game_bg_2, R.drawable.game_bg_3, R.drawable.game_bg_4, R.drawable.game_bg_5, R.drawable.game_bg_6, R.drawable.game_bg_7,
            R.drawable.game_bg_8, R.drawable.game_bg_9, R.drawable.game_bg_10, R.drawable.game_bg_11, R.drawable.game_bg_12, R.drawable.game_bg_13, R.drawable.game_bg_14, R.drawable.game_bg_15,
            R.drawable.game_bg_16, R.drawable.game_bg_17, R.drawable.game_bg_18, R.drawable.game_bg_19, R.drawable.game_bg_20
    };

    /**
     * Eight piece-set drawables, index i holding figures_(i+1).
     */
    public static int[] figureIds = new int[]{
            R.drawable.figures_1, R.drawable.figures_2, R.drawable.figures_3, R.drawable.figures_4, R.drawable.figures_5, R.drawable.figures_6, R.drawable.figures_7, R.drawable.figures_8
    };
}
