/*
 * Adapts ReliableConnection to the app's server transport interface. Outgoing messages get a
 * one-byte type prefix that marks them as system or user messages. Incoming messages are sorted by
 * their first byte and length into listener events. Connection callbacks from the reliable layer
 * go to the same listener, most with a log line first.
 */
package app.transport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.GalreLix.Checkers.Network.SystemMessages.SystemMessage;

import net.melroro.NetworkEvents;
import net.melroro.ServerTransport;

public class GameTransport implements ServerTransport, ConnectionListener {

    private final ReliableConnection reliable;
    private NetworkEvents listener;

    public GameTransport(NetworkEvents listener, String host, int port) {
        reliable = new ReliableConnection(0, host, port, this);
        this.listener = listener;
    }

    private void logMessage(String s) {
        listener.onLog(s);
    }

    /**
     * Copy without the leading type byte; a one-byte message yields an empty array.
     */
    private byte[] stripType(byte[] data) {
        byte[] outbuff = new byte[data.length - 1];
        System.arraycopy(data, 1, outbuff, 0, data.length - 1);
        return outbuff;
    }

    /**
     * Prepends the type byte, so 5 bytes go out as 6; ReliableConnection then queues them only
     * inside a started session and splits anything over 1200 bytes.
     */
    private void sendTyped(byte[] data, byte type) {
        if(isSizeValid(data)) {
            byte[] outbuff = new byte[data.length + 1];
            outbuff[0] = type;
            System.arraycopy(data, 0, outbuff, 1, data.length);
            reliable.send(outbuff);
        } else {
            logMessage("Invalid data");
        }
    }

    /**
     * Checks the message before the type byte is added: its length plus the 28-byte packet header
     * may be at most 32000, so 31972 bytes pass and 31973 fail; null fails.
     */
    private boolean isSizeValid(byte[] buffer) {
        if(buffer == null) return false;
        return buffer.length + Packet.HEADER_SIZE <= 32000;
    }

    @Override
    public void selectServer(String hostname, int port) {
        logMessage("SelectServer(" + hostname + ":" + port + ")");
        reliable.selectServer(hostname, port);
    }

    @Override
    public void startSession() {
        logMessage("Connect()");
        reliable.connect();
    }

    @Override
    public void sendRaw(byte[] data) {
        logMessage("SendSystemMessage()");
        sendTyped(data, SystemMessage.IsSystemMessage);
    }

    @Override
    public void sendMessage(byte[] data) {
        logMessage("SendUserMessage()");
        sendTyped(data, SystemMessage.IsUserMessage);
    }

    @Override
    public void stopSession() {
        logMessage("Disconnect()");
        reliable.disconnect();
    }

    @Override
    public void onConnected(int sessionId) {
        logMessage("OnConnected()");
        listener.onConnected();
    }

    @Override
    public void onConnectionInterrupted() {
        logMessage("OnConnectionInterrupted()");
        listener.onConnectionInterrupted();
    }

    @Override
    public void onConnectionRestored() {
        logMessage("OnConnectionRestored()");
        listener.onConnectionRestored();
    }

    @Override
    public void onDisconnected(int errCode) {
        // Reasons 0 and 1 (no answer, session never started) mean the connection never got going;
        // every other reason goes through as a dropped connection with its code.
        switch(errCode) {
            case 0:
            case 1:
                logMessage("OnFailedToConnect()");
                listener.onFailedToConnect();
                break;

            default:
                listener.onConnectionDropped(errCode);
                break;
        }
    }

    @Override
    public void onAllDelivered() {
        logMessage("OnAllDelivered()");
        listener.onAllDelivered();
    }

    @Override
    public void onReceived(byte[] data) {
        logMessage("OnReceived() Len=" + data.length);
        // A user message keeps the type byte 1 that sendMessage put in front, whatever its length;
        // the server's own messages begin with their (negative) code
        if (data[0] == SystemMessage.IsUserMessage) {
            logMessage("GameMessage");
            listener.onRawMessage(stripType(data));
        } else if (data.length == 1) {
            switch(data[0]) {
                // Pings at this level only produce a log line.
                case SystemMessage.Ping:
                    logMessage("SystemMessage.Ping");
                    break;

                case SystemMessage.Unpaired:
                    logMessage("SystemMessage.Unpaired");
                    listener.onUnpaired();
                    break;

                case SystemMessage.Paired_1:
                    logMessage("SystemMessage.Paired_1");
                    listener.onPaired(true);
                    break;

                case SystemMessage.Paired_2:
                    logMessage("SystemMessage.Paired_2");
                    listener.onPaired(false);
                    break;
            }
        } else if (data.length == 2) {
            switch(data[0]) {
                case SystemMessage.JavaAuthResponse:
                    logMessage("SystemMessage.JavaAuthResponse");
                    // The second byte goes to onAuth unchanged.
                    listener.onAuth(data[1]);
                    break;
            }
        } else if (data.length == 4) {
            if (data[0] == SystemMessage.ConnectionInfo) {
                logMessage("SystemMessage.ConnectionInfo");
                // Bytes 1 and 2 pass through as they are; byte 3 becomes true only when it equals
                // 1.
                listener.onConnectionInfo(data[1], data[2], data[3] == 1);
            }
        } else if (data.length == 10) {
            if (data[0] == -80) {
                logMessage("SystemMessage.MatchmakingStatus");
                // Bytes 1–4 and 5–8 are little-endian ints and byte 9 is a flag; bytes 10 00 00 00
                // give a count of 16.
                int playerCount = ByteBuffer.wrap(data, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                int opponentCount = ByteBuffer.wrap(data, 5, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                boolean waitingForOpponent = (data[9] == 1);
                listener.onGameUpdate(playerCount, opponentCount, waitingForOpponent);
            }
        } else {
            // Any other length is handled as a game message, dropping its first byte as if it were
            // a type byte.
            logMessage("GameMessage");
            listener.onRawMessage(stripType(data));
        }
    }

    @Override
    public void log(String s) {
        listener.onLog(s);
    }


}
