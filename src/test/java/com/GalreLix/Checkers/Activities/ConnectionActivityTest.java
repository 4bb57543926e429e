/*
 * Runs ConnectionActivity and GameActivity under Robolectric against a GameServer started on a
 * free local port. An Opponent uses the app's own GameTransport to log in and ask for room 7, so
 * the server pairs it with the screen. setUp points AppState at the server and installs a listener
 * that keeps the last game message the app receives. tearDown stops both sessions and the server
 * and restores the time limit. onlineGame chains the game screen, this screen and the opponent
 * into a started game. Some tests swap the server for a datagram socket that never answers and
 * call the session's NetworkEvents methods directly.
 */
package com.GalreLix.Checkers.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.EloRating;
import com.GalreLix.Checkers.Logic.Move;
import com.GalreLix.Checkers.Logic.OnlineStatistics;
import com.GalreLix.Checkers.Logic.Enums.StatsIndex;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMoveMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPPlayerInfoMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPResponseStopTimerMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPTextMessage;
import com.GalreLix.Checkers.Network.SystemMessages.SMJavaAuthRequest;
import com.GalreLix.Checkers.Network.SystemMessages.SMNeedPair;
import com.GalreLix.Checkers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.transport.GameTransport;
import app.transport.ReliableConnection;
import net.melroro.HostResolver;
import net.melroro.NetworkEvents;
import server.GameServer;

// Online play up to the game screen, and the game, against the stand-in server on this machine
@RunWith(RobolectricTestRunner.class)
public class ConnectionActivityTest {

    // The opponent: the app's own transport, logging in and asking for room 7
    static class Opponent implements NetworkEvents {
        final GameTransport transport;
        /**
         * Null until paired, then whether the opponent was first, so tests can wait for null to go
         * away.
         */
        volatile Boolean first;
        final List<MPMessage> received = new CopyOnWriteArrayList<>();
        /**
         * The exact bytes, for the length test; received holds the same messages deserialized.
         */
        final List<byte[]> raw = new CopyOnWriteArrayList<>();

        /**
         * Starting the session makes the server send connection info. onConnectionInfo answers
         * with a login, onAuth then asks to pair in room 7 with rating 1200, and onPaired records
         * the result.
         */
        Opponent(int port) {
            transport = new GameTransport(this, "127.0.0.1", port);
            transport.selectServer("127.0.0.1", port);
            transport.startSession();
        }

        /**
         * The login uses empty credentials, and onAuth asks to pair whatever code comes back.
         */
        @Override public void onConnectionInfo(int tick, int version, boolean redirect) { transport.sendRaw(SMJavaAuthRequest.Create("", "", "")); }
        @Override public void onAuth(int code) { transport.sendRaw(SMNeedPair.Create(7, 1200, null)); }
        @Override public void onPaired(boolean isFirst) { first = isFirst; }
        @Override public void onRawMessage(byte[] data) { raw.add(data); received.add(MPMessage.deserialize(data)); }
        @Override public void onUnpaired() { }
        @Override public void onConnectionRestored() { }
        @Override public void onConnectionInterrupted() { }
        @Override public void onAllDelivered() { }
        @Override public void onGameUpdate(int a, int b, boolean waiting) { }
        @Override public void onLog(String message) { }
        @Override public void onConnectionDropped(int reason) { }
        @Override public void onFailedToConnect() { }
        @Override public void onConnected() { }

        /**
         * Game messages go through sendMessage, while the login and pairing requests above use
         * sendRaw.
         */
        void send(MPMessage message) { transport.sendMessage(MPMessage.serialize(message)); }

        // The last message of this type that came
        MPMessage last(int type) {
            MPMessage found = null;
            // The loop keeps overwriting, so the latest message of the type wins, and null means
            // none came.
            for (MPMessage m : received) if (m.Type == type) found = m;
            return found;
        }
    }

    GameServer server;
    ConnectionActivity activity;
    Opponent opponent;
    /**
     * Written by the network thread through msgListener and read by the test thread, hence
     * volatile.
     */
    volatile MPMessage received;

    @Before
    public void setUp() throws Exception {
        AppState.settings = null;
        AppState.initSettings(RuntimeEnvironment.getApplication());
        // These resolver fields are static. Clearing them keeps a server chosen in an earlier test
        // from carrying over.
        HostResolver.mainServer = null;
        HostResolver.reservedServer = null;
        AppState.msgListener = message -> received = message;
        // Port 0 lets the system pick a free port, read back with getPort for the screen and the
        // opponent.
        server = new GameServer(0);
        server.start();
        AppState.serverPort = server.getPort();
    }

    @After
    public void tearDown() throws Exception {
        if (AppState.stopListener != null) AppState.stopListener.stopConnection(4);
        if (opponent != null) opponent.transport.stopSession();
        AppState.msgListener = null;
        // The clock test lowers this to 1, so it must be restored for later tests.
        AppState.timeLimit = 60;
        server.stop();
    }

    // Starts the screen as the game screen does, with the internet probe answering
    void open() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), ConnectionActivity.class)
                .putExtra("roomid", 7).putExtra("elo", 1200).putExtra("enablesharing", false)
                .putExtra("blacklist", (byte[]) null).putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .putExtra("username", "").putExtra("password", "").putExtra("userid", ""));
    }

    void open(Intent intent) throws Exception {
        // The screen's internet check connects to probePort. A listening loopback socket lets that
        // connection succeed without an accept, and it is closed once setup returns.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppState.probePort = probe.getLocalPort();
            activity = Robolectric.buildActivity(ConnectionActivity.class, intent).setup().get();
        }
    }

    void awaitMessage(int id) throws InterruptedException {
        // The status text is posted from the network thread, so each poll idles the main looper
        // first.
        String text = activity.getString(id);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return text.equals(((TextView) activity.findViewById(R.id.txtMessage)).getText().toString());
        });
    }

    @Test
    public void logsInAndPairsWithAnOpponentThenReturnsOk() throws Exception {
        open();
        awaitMessage(R.string.text_waiting_opponent);
        // The enablesharing extra is false, so the share button is absent.
        assertNull(activity.findViewById(R.id.button_share));
        opponent = new Opponent(server.getPort());
        await(() -> activity.isFinishing() && opponent.first != null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Exactly one side plays as server: the screen's role is the opposite of the opponent's
        // first flag.
        assertNotEquals(opponent.first, AppState.gameConnection.isServer());

        // the link stays open for the game screen
        opponent.send(new MPTextMessage("hi", false));
        // The listener still gets messages after this screen finished, so the connection outlives
        // it.
        await(() -> received != null);
        assertEquals("hi", ((MPTextMessage) received).Text);
    }

    // An online game: the game screen opens this screen, which pairs it with the opponent in room 7
    GameActivity onlineGame() throws Exception {
        AppState.settings.GameType = 100;
        AppState.settings.OnlineRoomNumber = 7;
        AppState.settings.AnimationEnabled = false;
        AppState.settings.AutoSelectSingleVariant = false;
        AppState.onlineStatistics = null;
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        // onlineStatistics was nulled, so the game screen passes the default rating.
        assertEquals(EloRating.defaultRating, request.intent.getIntExtra("elo", 0));
        open(request.intent);
        awaitMessage(R.string.text_waiting_opponent);
        opponent = new Opponent(server.getPort());
        await(() -> activity.isFinishing() && opponent.first != null);
        // Robolectric does not deliver one activity's result to another built separately, so the
        // test hands it back.
        shadowOf(game).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        GameActivityTest.settle(game);
        return game;
    }

    @Test
    public void aMoveAndAChatLineReachTheOtherSide() throws Exception {
        GameActivity game = onlineGame();
        // the game screen waited first, so it moves first
        assertFalse(opponent.first);
        GameActivityTest.move(game, 2, 5, 3, 4);
        // Waits for both the move (type 2) and a type 12 message to reach the opponent.
        await(() -> opponent.last(2) != null && opponent.last(12) != null);
        assertEquals(4, ((MPMoveMessage) opponent.last(2)).Move.ToY);

        // the opponent's name, its move (2,5)-(3,4) in its coordinates, and a chat line
        LinkedHashMap<String, String> info = new LinkedHashMap<>();
        info.put("name", "Rival");
        opponent.send(new MPPlayerInfoMessage(info, null));
        // The same mirrored move as in the Bluetooth test, landing at Board[4][3].
        opponent.send(new MPMoveMessage(new Move(2, 5, 3, 4, 0, 3, false)));
        opponent.send(new MPTextMessage("hi", false));
        BluetoothActivityTest.play(game, () -> game.board.Board[4][3] == 2 && !game.chatLog.isEmpty());
        assertEquals("hi", game.chatLog.get(0).comment);
        // a tap on the avatar shows the opponent's name; it has no avatar to clear
        GameActivityTest.tapIcon(game, game.stateView.getOpponentAvatarRect());
        Dialog opponentInfo = ShadowDialog.getLatestDialog();
        assertEquals("Rival", ((TextView) opponentInfo.findViewById(R.id.opponent_name)).getText().toString());
        assertEquals(View.GONE, opponentInfo.findViewById(R.id.clear_avatar).getVisibility());

        GameActivityTest.tapIcon(game, game.stateView.getUndoRect());
        Dialog chat = ShadowDialog.getLatestDialog();
        ((EditText) chat.findViewById(R.id.messageInput)).setText("hello");
        chat.findViewById(R.id.btnSend).performClick();
        await(() -> opponent.last(4) != null);
        assertEquals("hello", ((MPTextMessage) opponent.last(4)).Text);
    }

    @Test
    public void theClockRunsOutAndThatSideLoses() throws Exception {
        // One second per move, so the game screen's clock runs out while the test waits; it moves
        // first.
        AppState.timeLimit = 1;
        GameActivity game = onlineGame();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return game.gameOver;
        });
        assertEquals(game.getString(R.string.game_lost), game.boardView.topText);
        assertEquals(game.getString(R.string.net_time_out), game.boardView.bottomText);
        // Loaded from storage to show that the loss and the lower rating were saved, not only
        // shown.
        OnlineStatistics saved = OnlineStatistics.load(RuntimeEnvironment.getApplication());
        assertEquals(1, saved.Stats[1][StatsIndex.Lose]);
        assertTrue(saved.getRating() < EloRating.defaultRating);
    }

    @Test
    public void whileThePhoneRingsTheClocksStop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GameActivity game = onlineGame();
        TelephonyManager phone = game.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // refresh reads the new call state. The game screen then sends a type 14 message, and the
        // opponent's acceptance stops the move timer.
        game.refresh();
        await(() -> opponent.last(14) != null);
        opponent.send(new MPResponseStopTimerMessage(true));
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return game.moveTimer == null;
        });

        // the call ends: the clocks run again on both sides
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Once the call is idle, the timer is back right after refresh, and the opponent gets a
        // response with Accepted false.
        game.refresh();
        assertNotNull(game.moveTimer);
        await(() -> opponent.last(15) != null);
        assertFalse(((MPResponseStopTimerMessage) opponent.last(15)).Accepted);
    }

    // Two players' own transports, paired in room 7: a message of any length arrives as it was sent
    @Test
    public void gameMessagesArriveAsSentWhateverTheirLength() throws Exception {
        opponent = new Opponent(server.getPort());
        Opponent other = new Opponent(server.getPort());
        try {
            await(() -> opponent.first != null && other.first != null);
            // with its type byte, the first is as long as a message of the server
            byte[][] sent = { { 5, 6, 7 }, { 1, 2, 3, 4, 5 } };
            for (byte[] message : sent) opponent.transport.sendMessage(message);
            await(() -> other.raw.size() == 2);
            assertArrayEquals(sent[0], other.raw.get(0));
            assertArrayEquals(sent[1], other.raw.get(1));
        } finally {
            other.transport.stopSession();
        }
    }

    @Test
    public void theOpponentLeavingEndsTheGame() throws Exception {
        // Threads alive before the game, so the final check looks only at threads the game
        // started.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        GameActivity game = onlineGame();
        opponent.transport.stopSession();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return game.gameOver;
        });
        assertEquals(game.getString(R.string.game_won), game.boardView.topText);
        assertEquals(game.getString(R.string.net_opponent_left), game.boardView.bottomText);
        // both sessions are over, and so are the loops of their transports
        await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> !earlier.contains(thread.getKey())
                && Arrays.stream(thread.getValue()).anyMatch(f -> f.getClassName().startsWith(ReliableConnection.class.getName() + "$"))));
    }

    @Test
    public void serverOfAnotherVersionAsksForAnUpdate() throws Exception {
        // The server reports version 8, which the app treats as another version: the screen shows
        // the lost connection and an update button and stays open.
        server.version = 8;
        open();
        awaitMessage(R.string.text_connection_lost);
        // the button is shown by a second post from the network thread
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return activity.findViewById(R.id.button_update).getVisibility() == View.VISIBLE;
        });
        assertFalse(activity.isFinishing());
    }

    // Opens the screen on a server that takes the client's datagrams and never answers; its
    // answers are then handed on as the transport would
    NetworkEvents openSilent(DatagramSocket silent) throws Exception {
        // The timeout makes receive fail instead of hanging if the screen never sends.
        silent.setSoTimeout(10000);
        AppState.serverPort = silent.getLocalPort();
        open();
        // The first datagram shows the screen has started its session, so its handlers can now be
        // called.
        silent.receive(new DatagramPacket(new byte[1228], 1228));
        // The screen's game connection also takes the transport's events, so the test calls them
        // as the network would.
        return (NetworkEvents) AppState.gameConnection;
    }

    @Test
    public void serverOfAnotherVersionThatSendsOnAndLaterKicksSaysKicked() throws Exception {
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            NetworkEvents session = openSilent(silent);
            // another version, which sends on to the reserved server: the session stops and,
            // once dropped, starts again there
            session.onConnectionInfo(0, 8, true);
            // The reason codes 3 and then 2 are passed as the comments above describe them.
            session.onConnectionDropped(3);
            // later that server drops the player
            session.onConnectionDropped(2);
            awaitMessage(R.string.text_socket_kicked);
        }
    }

    @Test
    public void refusedLoginSaysSoAndCancelReturnsCanceled() throws Exception {
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // the login answer "wrong user or password"
            openSilent(silent).onAuth(1);
            awaitMessage(R.string.message_invalid_userpass);
            View cancel = activity.findViewById(R.id.button_cancel);
            assertEquals(View.VISIBLE, cancel.getVisibility());
            cancel.performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 15 seconds, longer than the Bluetooth tests, since messages
        // here go through a real local server.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }
}
