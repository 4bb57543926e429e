/*
 * Drives BluetoothActivity under Robolectric and plays the remote peer by hand over a shadow
 * Bluetooth socket. The ListeningAdapter shadow records the host's server socket so the test can
 * connect the peer device to it. send and receive use the same framing in both directions: a
 * 4-byte length, then the serialized message. The helpers chain: open picks host or join, listen
 * answers the discoverable request, host connects the peer, hostGame completes the handshake, and
 * assertGameStarted builds the GameActivity the screen launched. Static AppState and adapter
 * fields outlive a test, so setUp resets them, and await polls because the screen's accept and
 * read threads run off the main looper.
 */
package com.GalreLix.Checkers.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.GameRulesSet;
import com.GalreLix.Checkers.Logic.Move;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPGameSettingsMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPHandshakeMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMoveMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPNewGameConfirmMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPRequestStandoffMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPResponseStandoffMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPTextMessage;
import com.GalreLix.Checkers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.UUID;
import java.util.function.BooleanSupplier;

// A Bluetooth game from the screen to the game start (host, join, a peer with another game), and
// the game over the link: moves, chat, surrender, a draw offer and a new game
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothActivityTest.ListeningAdapter.class)
public class BluetoothActivityTest {

    // Keeps the host's listening socket, so the test can connect a device to it; or fails to
    // listen, as with Bluetooth off
    @Implements(BluetoothAdapter.class)
    public static class ListeningAdapter extends ShadowBluetoothAdapter {
        /**
         * Written by the screen's listening thread and read by the test thread, hence volatile. It
         * stays null until the screen listens, which host and the cancel test poll for.
         */
        static volatile BluetoothServerSocket listening;
        /**
         * A test sets this before the screen listens. While it is true, the listen call throws,
         * and the screen has no server socket to accept on.
         */
        static volatile boolean off;

        /**
         * With this annotation Robolectric routes the adapter's listen call to this override
         * instead of the stock shadow's.
         */
        @Implementation
        @Override
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            if (off) throw new IOException("Bluetooth is off");
            // The same socket is stored and returned, so the one the screen accepts on is the one
            // deviceConnected is later called on.
            return listening = super.listenUsingRfcommWithServiceRecord(name, uuid);
        }
    }

    BluetoothActivity activity;
    BluetoothDevice peer;
    /**
     * Shadow of the socket the screen talks over. It is set by host or by the client test, and
     * both send and receive go through it.
     */
    ShadowBluetoothSocket link;

    @Before
    public void setUp() {
        // Without this reset, a socket left by the previous test would let host's await pass at
        // once and connect to a closed screen.
        ListeningAdapter.listening = null;
        ListeningAdapter.off = false;
        // assertGameStarted waits for this flag, so it must start false. Settings and rules are
        // cleared so that no values from an earlier test remain.
        AppState.gameRequested = false;
        AppState.gameRules = null;
        AppState.settings = null;
        AppState.initSettings(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
        // The one remote device in every test. Its name "Peer" is what the client's device list
        // must show.
        peer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(peer).setName("Peer");
    }

    @After
    public void tearDown() {
        // Only tests that got as far as creating a manager have a link to close.
        if (AppState.bluetoothManager != null) AppState.bluetoothManager.disconnect();
    }

    // Opens the screen with this game type and picks host or join in the mode dialog
    void open(int gameType, int mode) {
        AppState.settings.GameType = gameType;
        activity = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        // Screen setup must make the Bluetooth manager the app's game connection, the object the
        // game screen later talks through.
        assertSame(AppState.bluetoothManager, AppState.gameConnection);
        // In the mode dialog the positive button hosts and the negative button joins, as listen
        // and the client test pass them.
        ShadowAlertDialog.getLatestAlertDialog().getButton(mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Hosts a game of this type: the screen asks to be visible and then waits for a client
    void listen(int gameType) {
        open(gameType, DialogInterface.BUTTON_POSITIVE);
        // Hosting first asks to make the device discoverable. Answering with RESULT_OK, as the
        // user would, lets the screen go on to listen.
        Intent discoverable = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        shadowOf(activity).receiveResult(discoverable, android.app.Activity.RESULT_OK, null);
    }

    void host(int gameType) throws Exception {
        listen(gameType);
        // Listening starts on a background thread, so the socket appears some time after the
        // result is delivered.
        await(() -> ListeningAdapter.listening != null);
        // deviceConnected makes the pending accept return a socket for the peer. That socket's
        // shadow becomes the link.
        link = shadowOf(shadowOf(ListeningAdapter.listening).deviceConnected(peer));
    }

    // A message goes over the link with its length in front
    void send(MPMessage message) throws IOException {
        // Bytes fed here are what the screen reads from its socket. writeInt puts the length
        // big-endian in front, so a 37-byte message goes out as 00 00 00 25 followed by its 37
        // bytes.
        DataOutputStream out = new DataOutputStream(link.getInputStreamFeeder());
        byte[] bytes = MPMessage.serialize(message);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    MPMessage receive() throws IOException {
        DataInputStream in = new DataInputStream(link.getOutputStreamSink());
        // readInt blocks until the screen has written a frame. readFully then waits for the whole
        // body, even if it arrives in several writes.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return MPMessage.deserialize(bytes);
    }

    // The game screen that the Bluetooth screen started
    GameActivity assertGameStarted() throws Exception {
        // The flag becomes true off the main thread. Idling the looper afterwards runs the start
        // of the game screen that was posted.
        await(() -> AppState.gameRequested);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // The Bluetooth screen finishes itself as it starts the game, so only the game screen
        // remains.
        assertTrue(activity.isFinishing());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        GameActivityTest.settle(game);
        return game;
    }

    // A hosted game of type 2 that this player begins
    GameActivity hostGame() throws Exception {
        AppState.settings.FirstMove = 0;
        AppState.settings.AnimationEnabled = false;
        AppState.settings.AutoSelectSingleVariant = false;
        AppState.statistics = null;
        // The host sends its handshake, the peer answers with the same game type 2, and the host
        // sends its settings. Both host messages are read and discarded here.
        host(2);
        receive();
        send(new MPHandshakeMessage(2, null, 0));
        receive();
        return assertGameStarted();
    }

    // Runs the game screen until the condition holds
    static void play(GameActivity game, BooleanSupplier condition) throws InterruptedException {
        // settle runs inside the poll because the peer's messages arrive off the main thread and
        // take effect only once the game screen runs. Its InterruptedException is rethrown
        // unchecked, since a BooleanSupplier cannot throw checked exceptions.
        await(() -> {
            try {
                GameActivityTest.settle(game);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return condition.getAsBoolean();
        });
    }

    @Test
    public void hostSendsHandshakeAndItsRulesThenStartsTheGame() throws Exception {
        AppState.settings.GameRules = 3;
        // The host's own FirstMove is 1. The settings message below carries 0 while
        // AppState.firstMove ends as 1, so the value sent is not the host's own.
        AppState.settings.FirstMove = 1;
        host(2);

        assertEquals(2, ((MPHandshakeMessage) receive()).GameType);
        send(new MPHandshakeMessage(2, null, 0));
        MPGameSettingsMessage settings = (MPGameSettingsMessage) receive();
        assertEquals(2, settings.GameType);
        assertEquals(0, settings.FirstMove);
        // These two flags are the ones checked to show that preset 3 is what went over the link.
        assertTrue(settings.GameRuleSet.KingIfStop);
        assertFalse(settings.GameRuleSet.MustEatMax);
        GameActivity game = assertGameStarted();
        assertEquals(1, AppState.firstMove);
        assertSame(GameRulesSet.getPreset(3), AppState.gameRules);
        // the game plays these rules, and the peer begins
        assertSame(AppState.gameRules, AppState.boardRenderer.rules);
        assertTrue(game.side());
    }

    @Test
    public void clientFindsTheHostTakesItsSettingsAndStartsTheGame() throws Exception {
        // Joins with game type 6. Devices reach the screen through ACTION_FOUND broadcasts and are
        // listed once the discovery-finished broadcast arrives.
        open(6, DialogInterface.BUTTON_NEGATIVE);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Peer", devices.getListView().getAdapter().getItem(0));
        shadowOf(devices).clickOnItem(0);
        // Clicking the device makes the screen open an RFCOMM socket to the peer. The test relies
        // on the shadow device handing back that same socket whatever UUID is passed.
        link = shadowOf(peer.createRfcommSocketToServiceRecord(UUID.randomUUID()));

        // On the client side the host speaks first: its handshake, then the client's reply, then
        // the host's settings (preset 2, type 6, first move 0).
        send(new MPHandshakeMessage(6, null, 0));
        assertEquals(6, ((MPHandshakeMessage) receive()).GameType);
        send(new MPGameSettingsMessage(GameRulesSet.getPreset(2), 6, 0, 0));
        GameActivity game = assertGameStarted();
        assertEquals(0, AppState.firstMove);
        assertEquals(1, AppState.gameRules.BoardSize);
        assertEquals(6, AppState.settings.GameType);
        // on the host's 10x10 board, and this player begins
        assertEquals(10, game.board.SizeX);
        assertFalse(game.side());
    }

    @Test
    public void movesCrossTheLinkInTheSendersCoordinates() throws Exception {
        GameActivity game = hostGame();
        GameActivityTest.move(game, 2, 5, 3, 4);
        // The move is sent in the host's own coordinates, unchanged.
        Move sent = ((MPMoveMessage) receive()).Move;
        assertEquals(2, sent.FromX);
        assertEquals(5, sent.FromY);
        assertEquals(3, sent.ToX);
        assertEquals(4, sent.ToY);
        // the peer's turn: its pieces do not move from here
        GameActivityTest.tap(game, 5, 2);
        assertFalse(game.boardView.isAwaitingInput());

        // the peer's (2,5)-(3,4) is (5,2)-(4,3) on this board
        send(new MPMoveMessage(new Move(2, 5, 3, 4, 0, 3, false)));
        play(game, () -> game.board.Board[4][3] == 2);
        assertEquals(1, game.board.Board[5][2]);
        assertFalse(game.side());
    }

    @Test
    public void chatBothWays() throws Exception {
        GameActivity game = hostGame();
        send(new MPTextMessage("hello", false));
        play(game, () -> AppState.boardRenderer.hasUnreadChatMessage);
        assertEquals("hello", game.chatLog.get(0).comment);
        // a line longer than one read of the link arrives whole
        String longLine = "hello ".repeat(300);
        send(new MPTextMessage(longLine, false));
        play(game, () -> game.chatLog.size() == 2);
        assertEquals(longLine, game.chatLog.get(1).comment);

        // In this network game the undo icon opens the chat and clears the unread flag.
        GameActivityTest.tapIcon(game, game.stateView.getUndoRect());
        assertFalse(AppState.boardRenderer.hasUnreadChatMessage);
        Dialog chat = ShadowDialog.getLatestDialog();
        ((EditText) chat.findViewById(R.id.messageInput)).setText("hi");
        chat.findViewById(R.id.btnSend).performClick();
        assertEquals("hi", ((MPTextMessage) receive()).Text);
        // Two received lines plus the one just sent.
        assertEquals(3, game.chatLog.size());
    }

    @Test
    public void surrenderEndsTheGame() throws Exception {
        GameActivity game = hostGame();
        GameActivityTest.tapIcon(game, game.stateView.getMenuRect());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Surrender is the first item of the in-game menu. The test checks only the type of the
        // outgoing message, the game-over state, the lost text and one statistics counter.
        assertEquals(game.getString(R.string.net_surrender), menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);
        assertEquals(10, receive().Type);
        assertTrue(game.gameOver);
        assertEquals(game.getString(R.string.game_lost), game.boardView.topText);
        assertEquals(1, AppState.statistics.Stats[9][1]);
    }

    @Test
    public void peerWithAnotherGameIsRefused() throws Exception {
        host(2);
        receive();
        // The peer answers with game type 6, while the host has type 2.
        send(new MPHandshakeMessage(6, null, 0));
        String refused = activity.getString(R.string.gameVariantsNotMatch);
        TextView status = activity.findViewById(R.id.tvBTStatus);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return refused.equals(status.getText().toString());
        });
        // Only the host's handshake was ever written, and receive consumed it, so no settings
        // message followed the mismatch.
        assertEquals(0, link.getOutputStreamSink().available());
        assertFalse(AppState.gameRequested);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hostThatLeavesBeforeAnyoneJoinsListensNoMore() throws Exception {
        listen(2);
        await(() -> ListeningAdapter.listening != null);
        // Cancelling while waiting must close the server socket. A later accept then fails with
        // the shadow's "Socket closed" instead of blocking.
        activity.Cancel_Click(null);
        assertTrue(activity.isFinishing());
        try {
            ListeningAdapter.listening.accept(1);
            fail();
        } catch (IOException e) {
            assertEquals("Socket closed", e.getMessage());
        }
    }

    @Test
    public void hostThatCannotListenWaitsAndNothingFails() throws Exception {
        // The default handler collects any exception that kills a thread. The earlier snapshot
        // separates threads the screen starts from those already running.
        ListeningAdapter.off = true;
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        try {
            listen(2);
            // the thread that would accept a client has ended
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (!earlier.contains(thread) && thread.getClass().getName().endsWith("AcceptThread")) thread.join(5000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An empty list means no thread died with an exception when listening failed.
        assertEquals(Arrays.asList(), failures);
        shadowOf(Looper.getMainLooper()).idle();
        // The status still shows waiting for a client, with no error text.
        assertEquals(activity.getString(R.string.bluetoothWaitClient), ((TextView) activity.findViewById(R.id.tvBTStatus)).getText().toString());
    }

    @Test
    public void anAcceptedDrawThenANewGameThatBothAskFor() throws Exception {
        GameActivity game = hostGame();
        send(new MPRequestStandoffMessage());
        play(game, () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.net_draw_offered), shadowOf(offer).getMessage());
        // Accepting the offer sends a response with Accepted true and shows the drawn text.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((MPResponseStandoffMessage) receive()).Accepted);
        assertEquals(game.getString(R.string.game_drawn), game.boardView.topText);

        GameActivityTest.tapIcon(game, game.stateView.getMenuRect());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The new-game choice sends a message of type 5. The game stays over until the peer
        // confirms.
        assertEquals(5, receive().Type);
        assertTrue(game.gameOver);
        // the peer asks too: the new game starts, and the side that moved second begins
        send(new MPNewGameConfirmMessage());
        play(game, () -> !game.gameOver);
        // side() is true while it is the peer's turn, as in the first test. This player began the
        // first game, so the peer begins the new one.
        assertTrue(game.side());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds. The final check makes a timeout fail as an
        // assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }
}
