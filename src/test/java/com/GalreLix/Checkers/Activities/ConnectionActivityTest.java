package com.GalreLix.Checkers.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;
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

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import app.transport.GameTransport;
import net.melroro.HostResolver;
import net.melroro.NetworkEvents;
import server.GameServer;

// Online play up to the game screen, against the stand-in server on this machine
@RunWith(RobolectricTestRunner.class)
public class ConnectionActivityTest {

    // The opponent: the app's own transport, logging in and asking for room 7
    static class Opponent implements NetworkEvents {
        final GameTransport transport;
        volatile Boolean first;

        Opponent(int port) {
            transport = new GameTransport(this, "127.0.0.1", port);
            transport.connectTo("127.0.0.1", port);
            transport.startSession();
        }

        @Override public void onAuthResponse(int tick, int version, boolean redirect) { transport.sendRaw(SMJavaAuthRequest.Create("", "", "")); }
        @Override public void onStatusChanged(int code) { transport.sendRaw(SMNeedPair.Create(7, 1200, null)); }
        @Override public void onPairedChanged(boolean isFirst) { first = isFirst; }
        @Override public void onRawMessage(byte[] data) { }
        @Override public void onUnpaired() { }
        @Override public void onConnected() { }
        @Override public void onDisconnected() { }
        @Override public void onSessionReady() { }
        @Override public void onGameUpdate(int a, int b, boolean waiting) { }
        @Override public void onServerMessage(String message) { }
        @Override public void onConnectionDropped(int reason) { }
        @Override public void onFailedToConnect() { }
        @Override public void onIdle() { }
    }

    GameServer server;
    ConnectionActivity activity;
    volatile MPMessage received;

    @Before
    public void setUp() throws Exception {
        AppState.settings = null;
        AppState.initSettings(RuntimeEnvironment.getApplication());
        HostResolver.mainServer = null;
        HostResolver.reservedServer = null;
        AppState.msgListener = message -> received = message;
        server = new GameServer(0);
        server.start();
        AppState.serverPort = server.getPort();
    }

    @After
    public void tearDown() throws Exception {
        if (AppState.stopListener != null) AppState.stopListener.stopConnection(4);
        AppState.msgListener = null;
        server.stop();
    }

    // Starts the screen as the game screen does, with the internet probe answering
    void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectionActivity.class)
                .putExtra("roomid", 7).putExtra("elo", 1200).putExtra("enablesharing", false)
                .putExtra("blacklist", (byte[]) null).putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .putExtra("username", "").putExtra("password", "").putExtra("userid", "");
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppState.probePort = probe.getLocalPort();
            activity = Robolectric.buildActivity(ConnectionActivity.class, intent).setup().get();
        }
    }

    void awaitMessage(int id) throws InterruptedException {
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
        assertNull(activity.findViewById(R.id.button_share));
        Opponent opponent = new Opponent(server.getPort());
        try {
            await(() -> activity.isFinishing() && opponent.first != null);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertNotEquals(opponent.first, AppState.gameConnection.isConnected());

            // the link stays open for the game screen
            opponent.transport.sendMessage(MPMessage.serialize(new MPTextMessage("hi", false)));
            await(() -> received != null);
            assertEquals("hi", ((MPTextMessage) received).Text);
        } finally {
            opponent.transport.stopSession();
        }
    }

    @Test
    public void serverOfAnotherVersionAsksForAnUpdate() throws Exception {
        server.version = 8;
        open();
        awaitMessage(R.string.text_connection_lost);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_update).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedLoginSaysSoAndCancelReturnsCanceled() throws Exception {
        // a server that takes the client's datagrams and never answers
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(10000);
            AppState.serverPort = silent.getLocalPort();
            open();
            silent.receive(new DatagramPacket(new byte[1228], 1228));
            // the login answer "wrong user or password", as the transport hands it on
            ((NetworkEvents) AppState.gameConnection).onStatusChanged(1);
            awaitMessage(R.string.message_invalid_userpass);
            View cancel = activity.findViewById(R.id.button_cancel);
            assertEquals(View.VISIBLE, cancel.getVisibility());
            cancel.performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }
}
