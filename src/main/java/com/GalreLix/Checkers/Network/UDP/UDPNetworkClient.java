/*
 * Adapts a UDP client to the game's network-client interface. Outgoing payloads get a leading flag
 * byte that marks them as user or system messages. Incoming datagrams are sorted by that flag or
 * by their length and passed on as typed callbacks to the delegate listener. The class registers
 * itself as the UDPClient's listener, so transport events come back through the On* methods, are
 * logged through the delegate and then relayed.
 */
package com.GalreLix.Checkers.Network.UDP;

import com.GalreLix.Checkers.Network.INetworkClient;
import com.GalreLix.Checkers.Network.INetworkClientEventListener;
import com.GalreLix.Checkers.Network.SystemMessages.SystemMessage;

import java.nio.ByteBuffer;

public class UDPNetworkClient implements INetworkClient, IUDPClientEventListener {
    /**
     * Created once in the constructor with this object as its event listener, so every transport
     * callback lands in the On* methods below.
     */
    private final UDPClient m_Client;
    private INetworkClientEventListener m_NetworkClientEventListener;

    public UDPNetworkClient(INetworkClientEventListener delegate, String serverIP, int serverPort)
    {
        // Fixed at 0 here, because no constructor argument can set a broadcast port.
        int broadcastPort = 0;
        m_Client = new UDPClient(broadcastPort, serverIP, serverPort, this);
        m_NetworkClientEventListener = delegate;
    }

    /**
     * Logging goes through the delegate's OnLog, so it needs a non-null delegate.
     */
    private void Log(String log) {
        m_NetworkClientEventListener.OnLog(log);
    }

    /**
     * Copies every byte after the first, e.g. [1, 7, 9] becomes [7, 9]. The array needs at least
     * one byte, because an empty one gives a negative size and throws.
     */
    private byte [] RemoveIsUserMessageFlag(byte[] arr) {
        byte[] b = new byte[arr.length - 1];
        System.arraycopy(arr, 1, b, 0, arr.length - 1);
        return b;
    }

    // region send data
    private void SendMessage(byte[] data, byte isUserMessageFlag) {
        // Invalid data is only logged, so the caller gets no exception or return value when a send
        // is refused.
        if (ValidateSendData(data)) {
            // A 3-byte payload becomes 4 bytes: [flag, d0, d1, d2].
            byte[] message = new byte[data.length + 1];
            message[0] = isUserMessageFlag;
            System.arraycopy(data, 0, message, 1, data.length);
            m_Client.Send(message);
        } else {
            Log("Invalid data");
        }
    }

    /**
     * Null counts as invalid, and SendMessage reports it only as "Invalid data" in the log.
     */
    private boolean ValidateSendData(byte[] data) {
        if(data == null)
            return false;

        // payload plus 28 bytes of header overhead must fit in one packet
        final int maxPacketSize = data.length + Packet.HeaderSize;
        if (maxPacketSize <= UDPCustom.MaxSendingDataSizeBytes)
            return true;
        else
            return false;
    }
    // endregion

    // region events
    @Override
    public void OnAllDelivered() {
        Log("OnAllDelivered()");
        m_NetworkClientEventListener.OnAllDelivered();
    }

    @Override
    public void OnConnected(int serverRoomId) {
        Log("OnConnected()");
        m_NetworkClientEventListener.OnConnected();
    }

    @Override
    public void OnConnectionInterrupted() {
        Log("OnConnectionInterrupted()");
        m_NetworkClientEventListener.OnConnectionInterrupted();
    }

    @Override
    public void OnConnectionRestored() {
        Log("OnConnectionRestored()");
        m_NetworkClientEventListener.OnConnectionRestored();
    }

    @Override
    public void OnDisconnected(int reason) {
        switch (reason)
        {
            // Both reasons surface as a single OnFailedToConnect, while any other reason is
            // relayed with its code and no log line here.
            case DisconnectReason.FailedToConnect:
            case DisconnectReason.StartSessionTimeout:
                Log("OnFailedToConnect()");
                m_NetworkClientEventListener.OnFailedToConnect();
                break;
            default:
                m_NetworkClientEventListener.OnDisconnected(reason);
                break;
        }
    }

    @Override
    public void OnLog(String message) {
        m_NetworkClientEventListener.OnLog(message);
    }

    @Override
    public void OnReceived(byte[] data) {
        Log("OnReceived() Len=" + data.length);
        // A user message keeps the flag byte 1 that SendMessage put in front, whatever its length.
        // Otherwise length picks the kind: lengths 1, 2 and 4 are system messages, and unknown
        // codes at those lengths are dropped silently; every other length is a game message.
        if (data[0] == SystemMessage.IsUserMessage) {
            Log("GameMessage");
            m_NetworkClientEventListener.OnMessageReceived(RemoveIsUserMessageFlag(data));
        } else if (data.length == 1) {
            switch (data[0])
            {
                // Ping produces no callback, only a log entry.
                case SystemMessage.Ping:
                    Log("SystemMessage.Ping");
                    break;
                case SystemMessage.Paired_1:
                    Log("SystemMessage.Paired_1");
                    // Paired_1 reports true and Paired_2 reports false to the same OnPaired
                    // callback.
                    m_NetworkClientEventListener.OnPaired(true);
                    break;
                case SystemMessage.Paired_2:
                    Log("SystemMessage.Paired_2");
                    m_NetworkClientEventListener.OnPaired(false);
                    break;
                case SystemMessage.Unpaired:
                    Log("SystemMessage.Unpaired");
                    m_NetworkClientEventListener.OnUnpaired();
                    break;
            }
        } else if (data.length == 2) {
            if (data[0] == SystemMessage.JavaAuthResponse){
                Log("SystemMessage.JavaAuthResponse");
                m_NetworkClientEventListener.OnAuth(data[1]);
            }
        } else if (data.length == 4){
            if (data[0] == SystemMessage.ConnectionInfo){
                Log("SystemMessage.ConnectionInfo");
                // Bytes 1 and 2 are passed as signed bytes, and byte 3 becomes true only when it
                // equals exactly 1.
                m_NetworkClientEventListener.OnConnectionInfoReceived(data[1], data[2], data[3] == 1);
            }
        } else {
            Log("GameMessage");
            // The first byte is stripped here even though it is not the user flag, so a 5-byte
            // datagram hands 4 bytes to the listener.
            m_NetworkClientEventListener.OnMessageReceived(RemoveIsUserMessageFlag(data));
        }
    }

    @Override
    public void Pair(int roomId, int pairCode) {
        Log("Pair() roomId=" + roomId);
        Log("Send SystemMessage.NeedPair");

        // ByteBuffer writes big-endian, and the reversed indices below send each int low byte
        // first. For example, roomId 1 is stored as 00 00 00 01 and sent as 01 00 00 00.
        byte[] _roomId = ByteBuffer.allocate(4).putInt(roomId).array();
        byte[] _pairCode= ByteBuffer.allocate(4).putInt(pairCode).array();

        byte[] data = new byte [] {
                SystemMessage.IsSystemMessage,
                SystemMessage.NeedPair,
                _roomId[3], _roomId[2], _roomId[1], _roomId[0],
                _pairCode[3], _pairCode[2], _pairCode[1], _pairCode[0]
        };
        // Sent directly rather than through SendMessage, so this fixed 10-byte packet skips the
        // size check and carries its system flag inline.
        m_Client.Send(data);
    }
    // endregion

    // region INetworkClient implementation
    @Override
    public void SelectServer(String host, int port) {
        Log("SelectServer(" + host + ":" + port + ")");
        m_Client.ChangeServer(host, port);
    }

    @Override
    public void SendSystemMessage(byte[] data) {
        Log("SendSystemMessage()");
        SendMessage(data, SystemMessage.IsSystemMessage);
    }

    @Override
    public void SendUserMessage(byte[] data) {
        Log("SendUserMessage()");
        SendMessage(data, SystemMessage.IsUserMessage);
    }

    @Override
    public void StartConnection() {
        Log("Connect()");
        // Only starts the connection. The outcome arrives later through OnConnected or
        // OnDisconnected.
        m_Client.Connect();
    }

    @Override
    public void StopConnection() {
        Log("Disconnect()");
        m_Client.Disconnect();
    }
    // endregion
}
