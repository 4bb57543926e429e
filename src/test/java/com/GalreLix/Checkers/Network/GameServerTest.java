package com.GalreLix.Checkers.Network;

import static org.junit.Assert.*;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPTextMessage;
import com.GalreLix.Checkers.Network.SystemMessages.SMJavaAuthRequest;
import com.GalreLix.Checkers.Network.SystemMessages.SMNeedPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import app.transport.GameTransport;
import net.melroro.NetworkEvents;
import server.GameServer;

// Two clients on the app's own transport, against the server stand-in in stubs/server
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {

    // Drives a GameTransport as OnlineSession and ConnectionActivity do: log in on a version-14
    // ConnectionInfo, ask for an opponent on a good login, stop on Unpaired
    static class Client implements NetworkEvents {
        final GameTransport transport;
        volatile String paired;
        volatile MPMessage received;
        volatile boolean unpaired;

        Client(int port) {
            transport = new GameTransport(this, AppState.mainServerHost, port);
            transport.connectTo(AppState.mainServerHost, port);
            transport.startSession();
        }

        @Override public void onAuthResponse(int result, int version, boolean canResume) {
            if (version == 14) transport.sendRaw(SMJavaAuthRequest.Create("player", "key", "id"));
        }
        @Override public void onStatusChanged(int code) {
            if (code == 0) transport.sendRaw(SMNeedPair.Create(7, 1200, null));
        }
        @Override public void onPairedChanged(boolean first) { paired = first ? "Paired_1" : "Paired_2"; }
        @Override public void onRawMessage(byte[] data) { received = MPMessage.deserialize(data); }
        @Override public void onUnpaired() { unpaired = true; transport.stopSession(); }
        @Override public void onConnected() { }
        @Override public void onDisconnected() { }
        @Override public void onSessionReady() { }
        @Override public void onGameUpdate(int a, int b, boolean waiting) { }
        @Override public void onServerMessage(String message) { }
        @Override public void onConnectionDropped(int reason) { }
        @Override public void onFailedToConnect() { }
        @Override public void onIdle() { }
    }

    @Test
    public void pairsTwoPlayersInOneRoomRelaysTheirMessagesAndTellsWhenOneLeaves() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        try {
            Client a = new Client(server.getPort());
            Client b = new Client(server.getPort());
            await(() -> a.paired != null && b.paired != null);
            assertEquals(new HashSet<>(Arrays.asList("Paired_1", "Paired_2")), new HashSet<>(Arrays.asList(a.paired, b.paired)));

            a.transport.sendMessage(MPMessage.serialize(new MPTextMessage("hello", false)));
            await(() -> b.received != null);
            assertEquals("hello", ((MPTextMessage) b.received).Text);
            assertNull(a.received);

            a.transport.stopSession();
            await(() -> b.unpaired);
            assertFalse(a.unpaired);
        } finally {
            server.stop();
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }
}
