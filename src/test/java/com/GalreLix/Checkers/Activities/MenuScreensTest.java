/*
 * Robolectric tests that drive the pre-game, settings, own-rules, statistics and autopilot screens
 * through their views and then check both the labels shown and the values reloaded from storage.
 * Each test clears the shared AppState fields, opens an activity with open(), and the helpers that
 * follow act on that activity through the shared screen field: click, label, next and saved.
 * Clicks and dialog presses always idle the main looper before anything is checked. The autopilot
 * tests first save played games and note every position white moved from, then build the sample
 * base on its background path, polling AppState's completion flags, and check each recorded
 * position against the learned base.
 */
package com.GalreLix.Checkers.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.GalreLix.Checkers.Autoplay.PlainBoard;
import com.GalreLix.Checkers.Autoplay.Sample;
import com.GalreLix.Checkers.Autoplay.SampleBase;
import com.GalreLix.Checkers.Autoplay.ShortMove;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.Board;
import com.GalreLix.Checkers.Logic.GameRulesSet;
import com.GalreLix.Checkers.Logic.Move;
import com.GalreLix.Checkers.Logic.Settings;
import com.GalreLix.Checkers.Logic.Statistics;
import com.GalreLix.Checkers.Logic.UserSettings;
import com.GalreLix.Checkers.Multyplayer.PlayedGame;
import com.GalreLix.Checkers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// The pre-game, settings, own rules, statistics and autopilot screens, each job through its layout
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * The activity most recently opened; click, label, next and saved all act on it, so after a
     * second open() they see the new screen.
     */
    Activity screen;

    /**
     * AppState holds static fields that outlive a single test, so they are cleared here before
     * settings are initialised again against the application context.
     */
    @Before
    public void freshState() {
        AppState.settings = null;
        AppState.soundManager = null;
        AppState.statistics = null;
        AppState.sampleBase = null;
        // Both flags must start false, since awaitBase stops waiting as soon as either one is set.
        AppState.baseCreateCompleted = AppState.baseCreateFailed = false;
        AppState.initSettings(RuntimeEnvironment.getApplication());
    }

    <T extends Activity> T open(Class<T> type) {
        // Delegates with an empty intent, so the activity starts without extras.
        return open(type, new Intent());
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass retargets the caller's intent, so any extras it carries reach the activity;
        // setup() runs it through create, start and resume.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        screen = activity;
        // Tasks posted during start-up run here, so dialogs and labels are ready before the test
        // looks at them.
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the paused main looper; every check in these tests comes after
        // a call to this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Clicks the view with this id, or else the button showing this string
    void click(int id) {
        View v = screen.findViewById(id);
        // If no view has this id, the id is taken as a string resource and the view is found by
        // the text it shows, so one helper serves both ids and button captions.
        if (v == null) v = MainMenuTest.findByText(screen.getWindow().getDecorView(), screen.getString(id));
        // performClick returns true only when a click listener ran, so this fails on a view that
        // ignores clicks.
        assertTrue(v.performClick());
        idle();
    }

    String label(int id) {
        // Buttons are TextViews too, so this reads button captions as well as plain labels.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Labels are built as a string prefix followed by one item of a string array; this returns
     * that item.
     */
    String item(int array, int i) {
        return screen.getResources().getStringArray(array)[i];
    }

    Intent next(Class<?> type) {
        // Takes the next started intent off the shadow's queue, so each call checks a fresh start;
        // if nothing was started it is null and the class check throws.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    Settings saved() {
        // Reloads from storage instead of reading AppState.settings, so an assertion on it proves
        // the value was actually written.
        return Settings.load(screen);
    }

    static void dialogClick(int id) {
        // Acts on whichever dialog was shown last and does not check that the click was handled.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    // ---------------------------------------- Pre-game menu

    @Test
    public void preGameTypePickSavesAndRelabels() {
        open(PreGameMenuActivity.class);
        click(R.id.switchType);
        MainMenuTest.pick(3);
        assertEquals(3, saved().GameType);
        // Picking type 3 also relabels the first-move button, which now shows item 2 of the
        // Russian first-move array.
        assertEquals(screen.getString(R.string.text_mode) + item(R.array.array_settings_types, 3), label(R.id.switchType));
        assertEquals(screen.getString(R.string.text_mode_first_move) + item(R.array.array_settings_first_move_russian, 2), label(R.id.switchFirstMove));
    }

    @Test
    public void preGameRulesPickSavesAndOwnRulesOpensRulesScreen() {
        open(PreGameMenuActivity.class);
        click(R.id.switchRules);
        MainMenuTest.pick(4);
        assertEquals(4, saved().GameRules);
        assertEquals(screen.getString(R.string.text_mode_rules) + item(R.array.array_settings_rules, 4), label(R.id.switchRules));
        // Picking a preset starts no activity; only choice 0 below opens the own-rules screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        click(R.id.switchRules);
        MainMenuTest.pick(0);
        next(SetRulesActivity.class);
    }

    @Test
    public void preGameLevelPickSavesAndRelabels() {
        open(PreGameMenuActivity.class);
        click(R.id.switchDifficulty);
        MainMenuTest.pick(5);
        assertEquals(5, saved().MaxDeepLevel);
        assertEquals(screen.getString(R.string.text_console_diff_text1) + item(R.array.array_settings_full_diff, 5), label(R.id.switchDifficulty));
    }

    @Test
    public void preGameFirstMovePickSavesAndRelabels() {
        open(PreGameMenuActivity.class);
        click(R.id.switchFirstMove);
        MainMenuTest.pick(1);
        assertEquals(1, saved().FirstMove);
        assertEquals(screen.getString(R.string.text_mode_first_move) + item(R.array.array_settings_first_move_long, 1), label(R.id.switchFirstMove));
    }

    @Test
    public void preGameStartOpensGameOrBluetooth() {
        open(PreGameMenuActivity.class);
        click(R.string.label_start_game);
        next(GameActivity.class);
        // Starting a game closes the pre-game menu.
        assertTrue(screen.isFinishing());
        // Changed only in memory; the saved() check below shows that the value had reached storage
        // by the time start led to the Bluetooth screen.
        AppState.settings.GameType = 6;
        open(PreGameMenuActivity.class);
        click(R.string.label_start_game);
        next(BluetoothActivity.class);
        assertEquals(6, saved().GameType);
    }

    @Test
    public void preGameStatisticsOpensStatistics() {
        open(PreGameMenuActivity.class);
        click(R.string.label_statistics);
        next(StatisticsOfflineActivity.class);
    }

    @Test
    public void preGameBackReturnsToMainMenu() {
        open(PreGameMenuActivity.class);
        click(R.string.label_back);
        Intent intent = next(MainMenuActivity.class);
        // Back must not carry the exitApp extra that the exit path uses.
        assertNull(intent.getStringExtra("exitApp"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void preGameExitClosesTheAppThroughMainMenu() {
        open(PreGameMenuActivity.class);
        click(R.string.label_exit);
        Intent intent = next(MainMenuActivity.class);
        assertTrue(screen.isFinishing());
        // The intent from Exit, when handed to a fresh main menu, makes that menu finish at once.
        assertTrue(open(MainMenuActivity.class, intent).isFinishing());
    }

    @Test
    public void preGameAskReviewShowsRatingDialog() {
        // The askReview extra makes the screen show its rating dialog; pressing 'never' sets
        // SetRating in storage.
        open(PreGameMenuActivity.class, new Intent().putExtra("askReview", true));
        dialogClick(R.id.but_never);
        assertTrue(saved().SetRating);
    }

    // ---------------------------------------- Settings

    @Test
    public void settingsCheckboxesSaveAtOnceAndReachSound() throws Exception {
        open(SettingsActivity.class);
        // Each checkbox id is paired with the public boolean field of Settings it controls, and
        // the field is read by reflection. The insertion order fixes the order of clicks.
        Map<Integer, String> fields = new LinkedHashMap<>();
        fields.put(R.id.checkBox_sound, "IsSoundOn");
        fields.put(R.id.checkBox_vibro, "IsVibroOn");
        fields.put(R.id.checkBox_auto_select_single_variant, "AutoSelectSingleVariant");
        fields.put(R.id.checkBox_move_in_one_touch, "MoveInOneTouch");
        fields.put(R.id.checkBox_cancel_move, "IsCancelMoveOn");
        fields.put(R.id.checkBox_sfx, "SFXEnabled");
        fields.put(R.id.checkBox_autorotate, "AutoRotateScreen");
        fields.put(R.id.checkBox_popup_opp_info, "PopupOpponentInfo");
        fields.put(R.id.checkBox_show_lastmove, "IsShowLastMove");
        fields.put(R.id.checkBox_wait_for_ava, "WaitForAva");
        fields.put(R.id.checkBox_UseShortSwipe, "UseShortSwipe");
        for (Map.Entry<Integer, String> f : fields.entrySet()) {
            boolean before = Settings.class.getField(f.getValue()).getBoolean(AppState.settings);
            // Before its click, each box must show the in-memory value; the field name serves as
            // the failure message.
            assertEquals(f.getValue(), before, ((CheckBox) screen.findViewById(f.getKey())).isChecked());
            click(f.getKey());
            // One click flips the stored value straight away, with no save button in between.
            assertEquals(f.getValue(), !before, Settings.class.getField(f.getValue()).getBoolean(saved()));
        }
        // After all the clicks, the sound manager's flags match the settings, so the toggles reach
        // it as well as storage.
        assertEquals(AppState.settings.IsSoundOn, AppState.soundManager.soundEnabled);
        assertEquals(AppState.settings.IsVibroOn, AppState.soundManager.vibrationEnabled);
    }

    @Test
    public void settingsNotationPickSavesAndRelabels() {
        open(SettingsActivity.class);
        click(R.id.button_select_notation);
        MainMenuTest.pick(2);
        assertEquals(2, saved().NotationType);
        assertEquals(screen.getString(R.string.current_notation) + item(R.array.notations, 2), label(R.id.button_select_notation));
        // Without settings.sys the pick comes back from settings.bin, but not from one of another version
        for (int version = 1; version <= 2; version++) {
            // Rewrites settings.bin with the given Version and deletes settings.sys.
            // AppState.settings is nulled so that the reopened screen is checked against the
            // stored file.
            UserSettings stored = UserSettings.load(screen);
            stored.Version = version;
            UserSettings.save(screen, stored);
            screen.deleteFile("settings.sys");
            AppState.settings = null;
            open(SettingsActivity.class);
            assertEquals(screen.getString(R.string.current_notation) + item(R.array.notations, version == 1 ? 2 : 0), label(R.id.button_select_notation));
        }
    }

    @Test
    public void settingsOpensAutopilotSettings() {
        open(SettingsActivity.class);
        click(R.string.label_autopilot_settings);
        next(AutoPilotSettingsActivity.class);
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------- Own rules

    @Test
    public void ownRulesBoardSizePickSavesAndRelabels() {
        open(SetRulesActivity.class);
        click(R.id.button_select_board_size);
        MainMenuTest.pick(3);
        // The board size is stored in the own rule set inside Settings, not at the top level.
        assertEquals(3, saved().OwnGameRulesSet.BoardSize);
        assertEquals(screen.getString(R.string.board_size) + item(R.array.boardSizes, 3), label(R.id.button_select_board_size));
    }

    @Test
    public void ownRulesFlagsSaveAndMustEatOffClearsMustEatMax() {
        open(SetRulesActivity.class);
        click(R.id.checkBox_long_damka_moves);
        click(R.id.checkBox_can_eat_back);
        click(R.id.checkBox_king_if_stop);
        click(R.id.checkBox_must_eat_max);
        // After one click on each of the four boxes, the stored own rule set holds these values.
        GameRulesSet rules = saved().OwnGameRulesSet;
        assertFalse(rules.LongDamkaMoves);
        assertFalse(rules.CanEatBack);
        assertTrue(rules.KingIfStop);
        assertTrue(rules.MustEatMax);
        click(R.id.checkBox_must_eat);
        rules = saved().OwnGameRulesSet;
        // Unticking must-eat also clears MustEatMax in storage, and on screen it unticks and
        // disables that box so it can't be set alone.
        assertFalse(rules.MustEat);
        assertFalse(rules.MustEatMax);
        CheckBox max = screen.findViewById(R.id.checkBox_must_eat_max);
        assertFalse(max.isChecked());
        assertFalse(max.isEnabled());
    }

    // ---------------------------------------- Statistics

    void saveStatistics() {
        // Row i, column j gets 10*i + j + 1, so each number names its cell: row 3, column 2 holds
        // 33. The asserts below show the columns are wins, losses and draws, in that order.
        Statistics stats = new Statistics();
        for (int i = 0; i < stats.Stats.length; i++)
            for (int j = 0; j < 3; j++) stats.Stats[i][j] = 10 * i + j + 1;
        Statistics.save(RuntimeEnvironment.getApplication(), stats);
    }

    @Test
    public void statisticsTableShowsSavedStatisticsAndTheirTotal() {
        saveStatistics();
        open(StatisticsOfflineActivity.class);
        assertEquals("1", label(R.id.statistics_view_amateurs_wins));
        assertEquals("33", label(R.id.statistics_view_grandmasters_draws));
        assertEquals("52", label(R.id.statistics_view_expertsv_losses));
        assertEquals("91", label(R.id.statistics_view_offline_wins));
        // Row 8 is shown (83 is its third column) but, as the totals show, it is not added in.
        assertEquals("83", label(R.id.statistics_view_accuracy_errors));
        // the six levels and Offline: 1 + 11 + 21 + 31 + 41 + 51 + 91 wins, one more per column
        assertEquals("247", label(R.id.statistics_view_total_wins));
        // The same seven rows are summed, so losses come to 247 + 7 and draws to 247 + 14.
        assertEquals("254", label(R.id.statistics_view_total_losses));
        assertEquals("261", label(R.id.statistics_view_total_draws));
    }

    @Test
    public void statisticsResetAsksThenZeroes() {
        saveStatistics();
        open(StatisticsOfflineActivity.class);
        click(R.string.label_reset);
        // Reset first asks, with the reset_stats text; nothing is cleared until the left button is
        // pressed.
        assertEquals(screen.getString(R.string.reset_stats), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        dialogClick(R.id.left_button);
        // Every stored row is zeroed, and the table is redrawn at once.
        for (int[] row : Statistics.load(screen).Stats) assertArrayEquals(new int[3], row);
        assertEquals("0", label(R.id.statistics_view_offline_wins));
    }

    // ---------------------------------------- Autopilot

    @Test
    public void autopilotSwitchesAndDelaySave() {
        open(AutoPilotSettingsActivity.class);
        click(R.id.cbAutoMove);
        click(R.id.cbAutoRepeat);
        click(R.id.cbAutoLastMove);
        click(R.id.cbAutoPauseOff);
        click(R.id.btnAutoDelay);
        MainMenuTest.pick(3);
        Settings s = saved();
        assertTrue(s.AutoMove);
        assertFalse(s.AutoRepeat);
        assertTrue(s.AutoLastMove);
        assertFalse(s.AutoMoveNoPause);
        // The delay is stored as an index into delay_names, and the button shows that item after
        // its prefix.
        assertEquals(3, s.AutoRepeatDelayVariant);
        assertEquals(screen.getString(R.string.autoDelayText) + item(R.array.delay_names, 3), label(R.id.btnAutoDelay));
    }

    // A Russian game the white side (3/5) wins by taking every black piece; black gives its men
    // away, white takes the `choice`-th move offered. Each position white moved from is put in
    // `positions` (by hash: the board, then the first steps played there).
    static void saveWonGame(int choice, Map<Integer, List<Object>> positions) {
        // Preset 1 is placed on the shared board renderer before the board is built and moves are
        // generated, as the move-generator tests also do.
        AppState.boardRenderer.rules = GameRulesSet.getPreset(1);
        Board board = new Board(8, 8);
        board.setupStart();
        List<Move> moves = new ArrayList<>();
        // White (false) moves first. The loop has no other exit than the check for black pieces
        // below.
        for (boolean black = false; ; black = !black) {
            List<Move> offered = AppState.moveSearcher.generateMoves(board, black);
            // White takes the choice-th offered move, clamped to the last one, so choice 1 on a
            // single option still plays it; black defaults to the first offer.
            Move move = offered.get(black ? 0 : Math.min(choice, offered.size() - 1));
            if (black)
                for (Move m : offered) {
                    Board after = new Board(board);
                    after.applyMoveChain(m);
                    List<Move> replies = AppState.moveSearcher.generateMoves(after, false);
                    if (!replies.isEmpty() && replies.get(0).IsModal) { move = m; break; }
                }
            if (!black) {
                // The position is recorded before white's move is applied. A repeat of the same
                // hash appends another ShortMove to the list, whose first element stays the board.
                PlainBoard position = new PlainBoard(board.Board, 8, 8);
                positions.computeIfAbsent(position.getHashCode(), k -> new ArrayList<>(List.of(position)))
                        .add(new ShortMove(move.FromX, move.FromY, move.ToX, move.ToY));
            }
            board.applyMoveChain(move);
            moves.add(move);
            boolean blackLeft = false;
            // Codes 2 and 4 are the black men and kings (B and BK in the move-generator tests).
            for (int[] column : board.Board) for (int cell : column) blackLeft |= cell == 2 || cell == 4;
            if (!blackLeft) break;
        }
        // The two games get dates one minute apart: choice times 60,000 ms.
        saveWin(moves, new Date(1_000_000_000_000L + choice * 60_000L));
    }

    static void saveWin(List<Move> moves, Date date) {
        // The game is saved with a one-entry player map naming Bot and the remaining arguments as
        // shown.
        PlayedGame.saveGame(RuntimeEnvironment.getApplication(), new PlayedGame(moves, new LinkedHashMap<>(Map.of("name", "Bot")), date, 0, 1, null));
    }

    static void awaitBase() throws InterruptedException {
        // Polls at most 500 times, 20 ms apart, which gives about ten seconds. Idling each time
        // lets results posted to the main thread update the dialog.
        for (int i = 0; i < 500 && !AppState.baseCreateCompleted && !AppState.baseCreateFailed; i++) {
            Thread.sleep(20);
            idle();
        }
        // A final idle runs anything posted just as the flag was set.
        idle();
    }

    // Each position has a sample whose first step is one that was played there
    static void assertHolds(SampleBase base, Map<Integer, List<Object>> positions) {
        // The base must hold exactly one sample per distinct recorded position.
        assertEquals(positions.size(), base.size());
        for (List<Object> p : positions.values()) {
            ShortMove learned = base.findSample((PlainBoard) p.get(0)).ShortMove;
            boolean played = false;
            // Index 0 is the board, so only the moves that follow are compared with the learned
            // step.
            for (Object o : p.subList(1, p.size())) {
                ShortMove m = (ShortMove) o;
                played |= m.FromX == learned.FromX && m.FromY == learned.FromY && m.ToX == learned.ToX && m.ToY == learned.ToY;
            }
            assertTrue(played);
        }
    }

    @Test
    public void autopilotCreateBaseLearnsTwoSavedGamesAfterA10x10Game() throws Exception {
        Map<Integer, List<Object>> positions = new HashMap<>();
        // Choices 0 and 1 give two games that can share positions; the map merges them by hash.
        saveWonGame(0, positions);
        saveWonGame(1, positions);
        // a 10x10 game set up before leaves the replayed 8x8 games as they were
        AppState.settings.GameRules = 2;
        // A GameActivity is taken through its whole life cycle with rules 2 before the base is
        // built.
        Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();
        open(AutoPilotSettingsActivity.class);
        click(R.string.label_create_base);
        // Create base first warns; the build starts only after confirming.
        assertEquals(screen.getString(R.string.baseCreateWarning), MainMenuTest.message());
        dialogClick(R.id.but_confirm);
        // The progress dialog is captured before waiting, since its views are checked once the
        // build ends.
        Dialog progress = ShadowDialog.getLatestDialog();
        awaitBase();
        assertTrue(AppState.baseCreateCompleted);
        assertEquals(View.VISIBLE, progress.findViewById(R.id.btnClose).getVisibility());
        // The reported count is prefix plus the number of distinct positions, 'positions.size()'.
        assertEquals(screen.getString(R.string.sample_result_prefix) + positions.size(),
                ((TextView) progress.findViewById(R.id.tvGamesCount)).getText().toString());
        assertHolds(AppState.sampleBase, positions);
        // Checking the reloaded base as well shows it was written to storage, not only kept in
        // AppState.
        assertHolds(SampleBase.load(screen), positions);
    }

    @Test
    public void autopilotOffersBaseOnResumeWhenEmptyWithGames() throws Exception {
        saveWonGame(0, new HashMap<>());
        open(AutoPilotSettingsActivity.class);
        // Resuming with an empty base while a game is saved brings up an offer dialog; OK starts
        // the build, and the progress dialog with its abort button appears.
        dialogClick(R.id.btnOK);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnAbort));
        awaitBase();
        assertTrue(AppState.baseCreateCompleted);
    }

    @Test
    public void autopilotCreateBaseReportsFailure() throws Exception {
        // The one saved move starts at 9,9, and with it the build ends in baseCreateFailed.
        saveWin(List.of(new Move(9, 9, 8, 8, 0, 3, false)), new Date());
        open(AutoPilotSettingsActivity.class);
        click(R.string.label_create_base);
        dialogClick(R.id.but_confirm);
        Dialog progress = ShadowDialog.getLatestDialog();
        awaitBase();
        assertTrue(AppState.baseCreateFailed);
        assertEquals(screen.getString(R.string.create_auto_pilot_base_fail), ((TextView) progress.findViewById(R.id.tvGamesCount)).getText().toString());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.btnClose).getVisibility());
    }

    static void saveBase(int samples) {
        SampleBase base = new SampleBase();
        // Each sample gets its own key i with the same step, so the base holds exactly this many.
        for (int i = 0; i < samples; i++) base.add(new Sample(i, new ShortMove(0, 5, 1, 4)));
        SampleBase.save(RuntimeEnvironment.getApplication(), base);
    }

    @Test
    public void autopilotClearBaseAsksThenDeletes() {
        saveBase(2);
        open(AutoPilotSettingsActivity.class);
        click(R.string.label_clear_base);
        dialogClick(R.id.but_confirm);
        // Clearing drops the base held in memory as well as the stored one.
        assertNull(AppState.sampleBase);
        assertEquals(0, SampleBase.load(screen).size());
        assertEquals(screen.getString(R.string.baseClearedText), MainMenuTest.message());
    }

    @Test
    public void autopilotBaseStatsShowsSize() {
        saveBase(3);
        open(AutoPilotSettingsActivity.class);
        click(R.string.label_base_stats);
        assertEquals(screen.getString(R.string.baseStatsSize) + 3, MainMenuTest.message());
    }
}
