package com.GalreLix.Checkers.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.GameRulesSet;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPGameSettingsMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPHandshakeMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;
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

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

// A Bluetooth game from the screen to the game start: host, join, and a peer with another game
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothActivityTest.ListeningAdapter.class)
public class BluetoothActivityTest {

    // Keeps the host's listening socket, so the test can connect a device to it
    @Implements(BluetoothAdapter.class)
    public static class ListeningAdapter extends ShadowBluetoothAdapter {
        static volatile BluetoothServerSocket listening;

        @Implementation
        @Override
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            return listening = super.listenUsingRfcommWithServiceRecord(name, uuid);
        }
    }

    BluetoothActivity activity;
    BluetoothDevice peer;
    ShadowBluetoothSocket link;

    @Before
    public void setUp() {
        ListeningAdapter.listening = null;
        AppState.gameRequested = false;
        AppState.gameRules = null;
        AppState.settings = null;
        AppState.initSettings(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
        peer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(peer).setName("Peer");
    }

    @After
    public void tearDown() {
        if (AppState.bluetoothManager != null) AppState.bluetoothManager.disconnect();
    }

    // Opens the screen with this game type and picks host or join in the mode dialog
    void open(int gameType, int mode) {
        AppState.settings.GameType = gameType;
        activity = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        assertSame(AppState.bluetoothManager, AppState.gameConnection);
        ShadowAlertDialog.getLatestAlertDialog().getButton(mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void host(int gameType) throws Exception {
        open(gameType, DialogInterface.BUTTON_POSITIVE);
        Intent discoverable = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        shadowOf(activity).receiveResult(discoverable, android.app.Activity.RESULT_OK, null);
        await(() -> ListeningAdapter.listening != null);
        link = shadowOf(shadowOf(ListeningAdapter.listening).deviceConnected(peer));
    }

    void send(MPMessage message) throws IOException {
        link.getInputStreamFeeder().write(MPMessage.serialize(message));
        link.getInputStreamFeeder().flush();
    }

    MPMessage receive() throws IOException {
        byte[] buffer = new byte[1024];
        int n = link.getOutputStreamSink().read(buffer);
        return MPMessage.deserialize(Arrays.copyOf(buffer, n));
    }

    void assertGameStarted() throws Exception {
        await(() -> AppState.gameRequested);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostSendsHandshakeAndItsRulesThenStartsTheGame() throws Exception {
        AppState.settings.GameRules = 3;
        AppState.settings.FirstMove = 1;
        host(2);

        assertEquals(2, ((MPHandshakeMessage) receive()).GameType);
        send(new MPHandshakeMessage(2, null, 0));
        MPGameSettingsMessage settings = (MPGameSettingsMessage) receive();
        assertEquals(2, settings.GameType);
        assertEquals(0, settings.FirstMove);
        assertTrue(settings.GameRuleSet.KingIfStop);
        assertFalse(settings.GameRuleSet.MustEatMax);
        assertGameStarted();
        assertEquals(1, AppState.firstMove);
        assertSame(GameRulesSet.getPreset(3), AppState.gameRules);
    }

    @Test
    public void clientFindsTheHostTakesItsSettingsAndStartsTheGame() throws Exception {
        open(6, DialogInterface.BUTTON_NEGATIVE);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Peer", devices.getListView().getAdapter().getItem(0));
        shadowOf(devices).clickOnItem(0);
        link = shadowOf(peer.createRfcommSocketToServiceRecord(UUID.randomUUID()));

        send(new MPHandshakeMessage(6, null, 0));
        assertEquals(6, ((MPHandshakeMessage) receive()).GameType);
        send(new MPGameSettingsMessage(GameRulesSet.getPreset(2), 6, 0, 0));
        assertGameStarted();
        assertEquals(0, AppState.firstMove);
        assertEquals(1, AppState.gameRules.BoardSize);
        assertEquals(6, AppState.settings.GameType);
    }

    @Test
    public void peerWithAnotherGameIsRefused() throws Exception {
        host(2);
        receive();
        send(new MPHandshakeMessage(6, null, 0));
        String refused = activity.getString(R.string.gameVariantsNotMatch);
        TextView status = activity.findViewById(R.id.tvBTStatus);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return refused.equals(status.getText().toString());
        });
        assertEquals(0, link.getOutputStreamSink().available());
        assertFalse(AppState.gameRequested);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }
}
