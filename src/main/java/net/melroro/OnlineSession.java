/*
 * Runs one online game connection. It chooses the main or reserved server, starts and stops the
 * transport, sends login, pairing and game messages, and turns the transport's NetworkEvents
 * callbacks into calls on the connection, game and message listeners. The server choice and the
 * time of the last switch are static, so they carry over to later sessions. A typical run is
 * startConnection, then onConnectionInfo (which sends the login when the version matches), then
 * pair and onPaired. stopConnection records a reason, and onConnectionDropped later uses it to
 * redirect to the reserved server, report an incompatible version or tell the game.
 */
package net.melroro;

import android.content.Context;
import android.os.StrictMode;
import android.os.SystemClock;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Multyplayer.GameConnection;
import com.GalreLix.Checkers.Multyplayer.GameEventListener;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;
import com.GalreLix.Checkers.Multyplayer.MessageListener;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import app.transport.GameTransport;
import com.GalreLix.Checkers.Network.StopConnectionReason;
import com.GalreLix.Checkers.Network.SystemMessages.AuthResponseCode;
import com.GalreLix.Checkers.Network.SystemMessages.SMJavaAuthRequest;
import com.GalreLix.Checkers.Network.SystemMessages.SMNeedPair;

public class OnlineSession implements StopListener, GameConnection, NetworkEvents {

    /**
     * Once this long has passed on the reserved server, the next startConnection probes the main
     * server again.
     */
    private static final long RECONNECT_DELAY_MS = 20_000;

    /**
     * Static, so every new OnlineSession starts on whichever server the last one ended on.
     */
    private static boolean usingMainServer = true;
    /**
     * Measured with elapsedRealtime, so changes to the wall clock do not shift the 20 s wait. It
     * is reset on each switch to the reserved server.
     */
    private static long lastSwitchTime = SystemClock.elapsedRealtime();

    private ServerTransport transport;

    private MessageListener messageListener;
    private GameEventListener sessionListener;
    private ConnectionListener eventListener;

    private Context context;

    private String playerName;
    private String playerUserId;
    private String playerKey;

    /**
     * Set by startTransport and cleared by stopConnection. While it is false, onRawMessage
     * discards incoming data.
     */
    private boolean canAcceptMessages;
    private boolean stopRequested;
    private boolean resumeAfterDrop;
    private boolean pairedFirst;
    private boolean connected;
    /**
     * Only meaningful while stopRequested is true, and it stays set until the next stopConnection.
     */
    private int stopReason;

    public OnlineSession(Context context, GameEventListener sessionListener,
                         ConnectionListener eventListener, MessageListener messageListener) {
        // Relaxes StrictMode for the constructing thread, so network work later done on that
        // thread, such as isServerReachable, is not rejected.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        this.context = context;
        this.sessionListener = sessionListener;
        this.eventListener = eventListener;
        this.messageListener = messageListener;

        // Создаём транспорт с уже готовыми хостами из HostResolver
        transport = new GameTransport(this, HostResolver.mainServer, AppState.serverPort);
    }

    @Override
    public void stopConnection(int reason) {
        logEvent("StopConnection() StopConnectionReason: " + reason);
        // Until a redirect starts a new connection (onConnectionDropped), a drop is routed by
        // stopReason instead of the transport's reason.
        stopRequested = true;
        stopReason = reason;
        // Cleared before stopping the transport, so messages that arrive during shutdown are
        // ignored.
        canAcceptMessages = false;
        transport.stopSession();
    }

    @Override
    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    @Override
    public boolean isServer() {
        // True on the side paired first. It stays false until onPaired(true).
        return pairedFirst;
    }

    @Override
    public void sendMessage(MPMessage msg) {
        logEvent("SendMessage type:" + msg.Type);
        // Game messages go through sendMessage, while system messages such as login and pairing go
        // through sendRaw.
        transport.sendMessage(MPMessage.serialize(msg));
    }

    public void clearListener() {
        eventListener = null;
    }

    public void pair(int roomId, int elo, byte[] blacklist) {
        // The pairing request is a raw system message built from the room id, elo value and
        // blacklist bytes.
        transport.sendRaw(SMNeedPair.Create(roomId, elo, blacklist));
    }

    public void startConnection(String name, String key, String userId) {
        logEvent("\nStartConnection");
        // Kept so that onConnectionInfo can send the login and onConnectionDropped can reconnect
        // with the same credentials.
        playerName = name;
        playerKey = key;
        playerUserId = userId;

        // Whole seconds are compared. With a 20,000 ms delay, 20,999 ms since the switch gives 20,
        // which is not greater than 20, so there is no retry. From 21,000 ms the result is 21 and
        // the main server is probed.
        boolean shouldRetry = !usingMainServer
                && ((SystemClock.elapsedRealtime() - lastSwitchTime) / 1000L) > RECONNECT_DELAY_MS / 1000L;

        if (shouldRetry) {
            selectServer();
        } else if (usingMainServer) {
            transport.selectServer(HostResolver.mainServer, AppState.serverPort);
        } else {
            transport.selectServer(HostResolver.reservedServer, AppState.serverPort);
        }

        startTransport();
    }

    /**
     * Only repoints the transport. The caller starts the new connection.
     */
    private void switchToReservedServer() {
        logEvent("SwitchToReservedServer()");
        usingMainServer = false;
        lastSwitchTime = SystemClock.elapsedRealtime();
        transport.selectServer(HostResolver.reservedServer, AppState.serverPort);
        logEvent("Using ReservedServer");
    }

    private void selectServer() {
        logEvent("SelectServer()");

        // A failed probe sends the session to the reserved server and restarts the 20 s wait.
        if (isServerReachable(HostResolver.mainServer, AppState.serverPort)) {
            usingMainServer = true;
            transport.selectServer(HostResolver.mainServer, AppState.serverPort);
            logEvent("Selected MainServer");
        } else {
            usingMainServer = false;
            lastSwitchTime = SystemClock.elapsedRealtime();
            transport.selectServer(HostResolver.reservedServer, AppState.serverPort);
            logEvent("Selected ReservedServer");
        }
    }

    /**
     * The result comes from creating and connecting a UDP socket. A datagram connect sends no
     * packet, so true only means the address could be used locally. Any exception, such as an
     * unresolvable host, gives false.
     */
    private boolean isServerReachable(String host, int port) {
        boolean reachable = false;
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(3000);
            socket.connect(new InetSocketAddress(host, port));
            reachable = true;
        } catch (Exception ex) {
            logEvent("Exception:" + ex.toString());
            reachable = false;
        } finally {
            if (socket != null) {
                // Errors while closing are swallowed so they cannot change the result.
                try { socket.close(); } catch (Exception e) { }
            }
        }
        logEvent("IsServerResponse " + host + ":" + port + " = " + reachable);
        return reachable;
    }

    private void logEvent(String message) {
        // Routed through onLog, which currently discards it.
        onLog("Online." + message);
    }

    private void startTransport() {
        logEvent("StartConnection() " + (usingMainServer ? "MainServer" : "ReservedServer"));
        // Set before startSession so that messages arriving right after the start are not dropped.
        canAcceptMessages = true;
        transport.startSession();
    }

    @Override
    public void onConnectionRestored() {
        // eventListener may be null after clearListener, so every forward checks it first.
        if (eventListener != null) eventListener.onConnectionRestored();
        if (sessionListener != null) sessionListener.onConnectionRestored();
    }

    @Override
    public void onConnectionInterrupted() {
        if (eventListener != null) eventListener.onConnectionInterrupted();
        if (sessionListener != null) sessionListener.onConnectionInterrupted();
    }

    @Override
    public void onAllDelivered() {
        if (sessionListener != null) sessionListener.onAllDelivered();
    }

    @Override
    public void onGameUpdate(int playerCount, int opponentCount, boolean waitingForOpponent) {
        if (eventListener != null) eventListener.onGameUpdate(playerCount, opponentCount, waitingForOpponent);
    }

    @Override
    public void onLog(String message) {
        // сейчас ничего не делает
    }

    @Override
    public void onConnectionDropped(int reason) {
        connected = false;
        logEvent("OnConnectionDropped() DisconnectReason: " + reason + " StopConnectionCalled: " + stopRequested);

        // While a stop is pending, the transport's reason is ignored. Only
        // IncompatibleServerVersion and the two finish reasons act, and any other stop reason
        // produces no callback.
        if (stopRequested) {
            if (stopReason == StopConnectionReason.IncompatibleServerVersion) {
                // resumeAfterDrop was set by onConnectionInfo from the server's redirect flag just
                // before the stop.
                if (resumeAfterDrop) {
                    switchToReservedServer();
                    // The stop is done: drops of the new connection go by their own reason
                    stopRequested = false;
                    // startConnection now sees usingMainServer false and an elapsed time near
                    // zero, so it stays on the reserved server rather than probing the main one.
                    startConnection(playerName, playerKey, playerUserId);
                } else {
                    if (eventListener != null) eventListener.onIncompatibleServerVersion();
                }
            } else if (stopReason == StopConnectionReason.ClickFinish_OnDialogFinishOnline || stopReason == StopConnectionReason.ConnectionInterruptedAfterGame) {
                if (sessionListener != null) sessionListener.onConnectionDroppedByCommand(stopReason);
            }
        } else if (reason == 3 || reason == 4) {
            if (sessionListener != null) sessionListener.onOpponentQuit();
        } else if (reason == 2) {
            if (eventListener != null) eventListener.onKicked();
        }
    }

    @Override
    public void onAuth(int authResult) {
        // Results 1 to 3 stop with reason 1. The listener is still told the result afterwards.
        if (authResult == AuthResponseCode.InvalidCredentials || authResult == AuthResponseCode.FullBan || authResult == AuthResponseCode.AlreadyConnected) {
            stopConnection(StopConnectionReason.AuthFailed);
        }
        if (eventListener != null) eventListener.onAuth(authResult);
    }

    @Override
    public void onFailedToConnect() {
        logEvent("OnFailedToConnect()");
        // Alternates servers. A failure on the main server retries at once on the reserved one. A
        // failure on the reserved server points back to the main one for the next attempt and
        // reports the failure, so each start retries automatically at most once.
        if (usingMainServer) {
            usingMainServer = false;
            lastSwitchTime = SystemClock.elapsedRealtime();
            transport.selectServer(HostResolver.reservedServer, AppState.serverPort);
            logEvent("Using ReservedServer");
            startTransport();
        } else {
            // lastSwitchTime is not touched here, because it only times stays on the reserved
            // server.
            usingMainServer = true;
            transport.selectServer(HostResolver.mainServer, AppState.serverPort);
            logEvent("Using MainServer");
            if (eventListener != null) eventListener.onFailedToConnect();
        }
    }

    @Override
    public void onConnectionInfo(int serverTime, int serverVersion, boolean redirectIfIncompatible) {
        // Stored before stopConnection so that onConnectionDropped can decide whether to resume.
        // Login is sent only when serverVersion is 14.
        boolean incompatibleVersion = (14 != serverVersion);
        resumeAfterDrop = redirectIfIncompatible;
        if (incompatibleVersion) {
            stopConnection(StopConnectionReason.IncompatibleServerVersion);
        } else {
            sendLogin(playerName, playerKey, playerUserId);
        }
    }

    @Override
    public void onPaired(boolean isFirst) {
        connected = true;
        // isServer reads this, so it stays true until a later pairing reports otherwise.
        pairedFirst = isFirst;
        if (eventListener != null) eventListener.onPaired(isFirst);
    }

    @Override
    public void onConnected() {
        // ничего
    }

    @Override
    public void onRawMessage(byte[] data) {
        try {
            logEvent("message received. m_CanAcceptMessage = " + canAcceptMessages);
            // Checked first, so nothing is deserialized or delivered after stopConnection.
            if (!canAcceptMessages) return;

            MPMessage msg = MPMessage.deserialize(data);
            if (messageListener != null && msg != null) {
                logEvent("OnMessageReceived type:" + msg.Type);
                messageListener.onMessageReceived(msg);
            }
        } catch (Exception e) {
            logEvent("OnMessageReceived exception: " + e.toString());
            // Deserialization errors reach the listener as a null message. An exception thrown by
            // the listener itself also lands here and triggers a second call with null. A null
            // result from deserialize is dropped silently.
            if (messageListener != null) messageListener.onMessageReceived(null);
        }
    }

    @Override
    public void onUnpaired() {
        logEvent("Network_OnUnpaired()");
        // The game is told about the departure before the stop, so the drop that follows does not
        // depend on the transport's reason.
        if (sessionListener != null) sessionListener.onOpponentQuit();
        stopConnection(StopConnectionReason.UnpairedReceived);
    }

    private void sendLogin(String name, String key, String userId) {
        sendBytes(SMJavaAuthRequest.Create(name, key, userId));
    }

    @Override
    public void sendBytes(byte[] data) {
        logEvent("SendSystemMessage");
        // Unlike sendMessage, the bytes go out as they are through sendRaw.
        transport.sendRaw(data);
    }
}
