/*
 * Robolectric tests that start MainMenuActivity for each test, click one of its controls, and
 * check the result: the next started activity, the text of the latest dialog, or a value saved in
 * Settings and read back with Settings.load. startMenu() clears the static AppState fields first,
 * so no earlier game, replay, online flag or autopilot result affects the menu. click() finds a
 * control by view id or by its button text, then idles the main looper so posted work runs before
 * the assertions. The two online tests point AppState.probePort at a loopback port that is either
 * listening or closed, and restoreProbe() puts the original port back.
 */
package com.GalreLix.Checkers.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.Board;
import com.GalreLix.Checkers.Logic.GameEntity;
import com.GalreLix.Checkers.Logic.Settings;
import com.GalreLix.Checkers.Multyplayer.PlayedGame;
import com.GalreLix.Checkers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import app.board.BoardView;

// Each button of the main menu, clicked in the inflated layout
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    ActivityController<MainMenuActivity> controller;
    MainMenuActivity menu;
    /**
     * JUnit builds a new instance for each test, so this holds the port as it was before the test
     * changed it.
     */
    int probePort = AppState.probePort;

    @Before
    public void startMenu() {
        AppState.settings = null;
        AppState.soundManager = null;
        AppState.sampleBase = null;
        AppState.currentGame = null;
        AppState.replayGame = null;
        AppState.isOnlineGame = AppState.isContinuedGame = false;
        AppState.baseCreateCompleted = AppState.baseCreateFailed = false;
        // setup() leaves the menu created and resumed, with its layout inflated.
        controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        menu = controller.get();
    }

    @After
    public void restoreProbe() {
        AppState.probePort = probePort;
    }

    // Clicks the view with this id, or else the button showing this string
    void click(int id) {
        View v = menu.findViewById(id);
        // Menu items without a view id are found by the text of the string resource passed as id.
        if (v == null) v = findByText(menu.getWindow().getDecorView(), menu.getString(id));
        // performClick returns true only when a click listener ran.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View findByText(View v, String text) {
        // Depth-first search of the view tree; the first Button whose text equals the string wins,
        // and other view types are never matched.
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    Intent next(Class<?> screen) {
        // Each call takes the next intent the menu started, so repeated calls check started
        // screens in order.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_message)).getText().toString();
    }

    // Picks row `row` in the latest list dialog
    static void pick(int row) {
        // Clicks that row, then idles so the choice's posted work is done before the test reads
        // it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    Object shown(int id) {
        return ((BitmapDrawable) ((ImageView) menu.findViewById(id)).getDrawable()).getBitmap();
    }

    void saveGame(int result, String name, long time) {
        LinkedHashMap<String, String> info = new LinkedHashMap<>();
        info.put("name", name);
        // The result code and the time in milliseconds set how the history colours and orders this
        // game.
        PlayedGame.saveGame(menu, new PlayedGame(new ArrayList(), info, new Date(time), result, 1, null));
    }

    GameEntity entity() {
        Board board = new Board(8, 8);
        board.setupStart();
        BoardView view = new BoardView(menu, board);
        // The view's timers are stopped before the view is wrapped in a GameEntity.
        view.stopTimers();
        return new GameEntity(view, -1);
    }

    @Test
    public void newGameOpensPreGameMenu() {
        AppState.currentGame = entity();
        click(R.id.ibPlay);
        next(PreGameMenuActivity.class);
        // Starting a new game drops any game held in currentGame.
        assertNull(AppState.currentGame);
    }

    @Test
    public void bluetoothGameOpensPreGameMenuWithType2() {
        click(R.id.ibBluetooth);
        next(PreGameMenuActivity.class);
        // The Bluetooth button saves game type 2 before the pre-game menu opens.
        assertEquals(2, Settings.load(menu).GameType);
    }

    @Test
    public void settingsOpensSettingsScreen() {
        click(R.string.label_settings);
        next(SettingsActivity.class);
    }

    @Test
    public void exitAndBackCloseTheApp() {
        click(R.string.label_exit);
        assertTrue(menu.isFinishing());
        MainMenuActivity other = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Back on a second menu finishes it just as the Exit item finishes the first.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void boardPickSavedAndShownOnPlayButtons() {
        click(R.string.label_board);
        // The list has one row per board icon.
        assertEquals(AppState.boardIconIds.length, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        pick(4);
        assertEquals(4, Settings.load(menu).BoardId);
        // Thumbnails are cached under the resource id as a string; the play button shows the
        // cached bitmap itself, and the Bluetooth button shows the same one.
        assertSame(menu.boardThumbs.get(AppState.boardIconIds[4] + ""), shown(R.id.ibPlay));
        assertSame(shown(R.id.ibPlay), shown(R.id.ibBluetooth));
    }

    @Test
    public void figuresPickSavedAndShownOnPlayButtons() {
        click(R.string.label_pieces);
        assertEquals(AppState.figureIds.length, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        pick(6);
        assertEquals(6, Settings.load(menu).FiguresId);
        // The picked pieces show on the online game button.
        assertSame(menu.figureThumbs.get(AppState.figureIds[6] + ""), shown(R.id.ibNewOnlineGame));
    }

    @Test
    public void gameBackgroundPickSavedAndShownOnPlayButtons() {
        click(R.string.label_game_background);
        assertEquals(AppState.tileIdsExtended.length, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        pick(20);
        assertEquals(20, Settings.load(menu).GameBgId);
        assertSame(menu.gameBgThumbs.get(AppState.tileIdsExtended[20] + ""), shown(R.id.ibPlay));
    }

    @Test
    public void menuBackgroundPickSavedAndShown() {
        click(R.id.ibHome);
        pick(7);
        assertEquals(7, Settings.load(menu).BackgroundId);
        // The pick changes both the home button's thumbnail and the menu background, which is
        // built from the same resource id.
        assertSame(menu.menuBackgroundThumbs.get(AppState.boardIconIds[7] + ""), shown(R.id.ibHome));
        Drawable bg = ((ImageView) menu.findViewById(R.id.imvGameBg)).getDrawable();
        assertEquals(AppState.boardIconIds[7], shadowOf(bg).getCreatedFromResId());
    }

    @Test
    public void flagPickSavesCountryAndShowsItsFlag() {
        Drawable before = ((ImageButton) menu.findViewById(R.id.but_flag)).getDrawable();
        click(R.id.but_flag);
        ListAdapter rows = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        int canada = 0;
        while (!"Canada".equals(((Map) rows.getItem(canada)).get("icon"))) canada++;
        pick(canada);
        assertEquals("Canada", Settings.load(menu).CountryShortName);
        Drawable flag = ((ImageButton) menu.findViewById(R.id.but_flag)).getDrawable();
        assertNotNull(flag);
        assertNotSame(before, flag);
    }

    @Test
    public void historyEmptySaysSo() {
        click(R.string.label_history);
        // With no saved games the history opens a message dialog instead of a list.
        assertEquals(menu.getString(R.string.title_NoGameHistory), message());
    }

    // Three games: a win, a loss and a draw, oldest first
    AlertDialog openHistory() {
        // The three games are 100 seconds apart, so they sort by time without ties.
        saveGame(0, "Ann", 1_000_000_000_000L);
        saveGame(1, "Bob", 1_000_000_100_000L);
        saveGame(2, "Cid", 1_000_000_200_000L);
        click(R.string.label_history);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void historyListsNewestFirstColouredByResult() {
        AlertDialog list = openHistory();
        ListAdapter rows = list.getListView().getAdapter();
        assertEquals(3, rows.getCount());
        // Newest first: Cid (result 2) takes DarkColor, Bob (1) DarkColorEx, and Ann (0)
        // LightColor.
        int[] colours = {R.color.DarkColor, R.color.DarkColorEx, R.color.LightColor};
        String[] names = {"Cid", "Bob", "Ann"};
        for (int i = 0; i < 3; i++) {
            TextView opponent = rows.getView(i, null, list.getListView()).findViewById(R.id.rowOpponent);
            assertEquals(names[i], opponent.getText().toString());
            assertEquals(menu.getColor(colours[i]), opponent.getCurrentTextColor());
        }
    }

    @Test
    public void historyTapReplaysThatGame() {
        openHistory();
        // Row 1 is Bob, the second newest game; picking it sets replay type 11 and hands that game
        // to the game screen.
        pick(1);
        next(GameActivity.class);
        assertEquals(11, Settings.load(menu).GameType);
        assertEquals("Bob", AppState.replayGame.InfoMap.get("name"));
        assertEquals(1, AppState.replayGame.Result);
    }

    @Test
    public void historyHeaderHidesList() {
        AlertDialog list = openHistory();
        list.findViewById(R.id.imgBtnHide).performClick();
        assertFalse(list.isShowing());
        // Hiding the list deletes nothing.
        assertEquals(3, PlayedGame.listSavedGameFiles(menu).size());
    }

    @Test
    public void historyHeaderDeletesAllAfterYes() {
        AlertDialog list = openHistory();
        list.findViewById(R.id.ibLeaveGame).performClick();
        assertFalse(list.isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.menu_main), ((TextView) ask.findViewById(R.id.txtDialogMessage)).getText().toString());
        // The dialog's yes button carries the id btRateApp; clicking it deletes every saved game
        // file and empties the game index.
        ask.findViewById(R.id.btRateApp).performClick();
        assertTrue(PlayedGame.listSavedGameFiles(menu).isEmpty());
        assertTrue(PlayedGame.readGameIndex(menu).isEmpty());
    }

    @Test
    public void continueReloadsSavedGame() {
        GameEntity.save(menu, entity());
        // The pause and resume let the menu show Continue for the game saved above.
        controller.pause().resume();
        click(R.id.ibSavedGamePlay);
        next(GameActivity.class);
        assertNotNull(AppState.currentGame);
        assertTrue(AppState.isContinuedGame);
        assertFalse(AppState.isOnlineGame);
    }

    @Test
    public void rulesShowsTheRulesText() throws Exception {
        click(R.string.label_rules);
        // The text is read from the source tree relative to the working directory and decoded as
        // UTF-16, so the dialog's text must match the raw file exactly.
        String written = new String(Files.readAllBytes(Paths.get("src/main/res/raw/rules.txt")), StandardCharsets.UTF_16);
        assertTrue(written.startsWith("Checkers"));
        assertEquals(written, message());
        assertEquals(menu.getString(R.string.rules), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_caption)).getText().toString());
    }

    @Test
    public void aboutShowsVersion() {
        click(R.string.label_about);
        // The about text is the promotion string formatted with the app's version name.
        assertEquals(String.format(menu.getString(R.string.promotion), AppState.getVersionName(menu)), message());
    }

    @Test
    public void shareOffersStoreLink() {
        click(R.string.label_share);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent whose text is the store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppState.storeUrl, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndMoreAppsOpenTheirPages() {
        click(R.string.label_rate);
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the market link and More apps the publisher link, each as a VIEW intent.
        assertEquals(AppState.marketUrl, rate.getDataString());
        click(R.string.label_more_apps);
        assertEquals(AppState.publisherUrl, shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlineGameWithoutInternetSaysSo() throws Exception {
        // Port 0 takes a free loopback port; closing the socket leaves nothing listening there, so
        // the menu's probe fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        AppState.probePort = closed.getLocalPort();
        closed.close();
        click(R.id.ibNewOnlineGame);
        assertEquals(menu.getString(R.string.no_internet), message());
        // Without a connection no game screen starts.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void onlineGameWithInternetOpensGame() throws Exception {
        // The socket stays open only while the click runs, so the probe finds a listener; it
        // closes after the block.
        try (ServerSocket open = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppState.probePort = open.getLocalPort();
            click(R.id.ibNewOnlineGame);
        }
        next(GameActivity.class);
        assertEquals(100, Settings.load(menu).GameType);
        assertTrue(AppState.isOnlineGame);
        // An online game saves type 100, sets the online flag and finishes the menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void autopilotResultShownOnResume() {
        AppState.baseCreateCompleted = true;
        controller.pause().resume();
        // On resume the menu shows the result of building the autopilot base.
        assertEquals(menu.getString(R.string.create_auto_pilot_base_complete), message());
        ShadowDialog.getLatestDialog().findViewById(R.id.but_ok).performClick();
        // OK on the message clears the completed flag, so it is shown only once; the failed flag
        // then gives its own message on the next resume.
        assertFalse(AppState.baseCreateCompleted);
        AppState.baseCreateFailed = true;
        controller.pause().resume();
        assertEquals(menu.getString(R.string.create_auto_pilot_base_fail), message());
    }
}
