package com.GalreLix.Checkers.Bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Multyplayer.GameConnection;
import com.GalreLix.Checkers.Multyplayer.MessageListener;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPHandshakeMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;
import com.GalreLix.Checkers.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.UUID;

/**
 * Bluetooth RFCOMM transport for GameConnection. One side listens through acceptConnection and the
 * other dials through connectTo. Either way, the link ends up in m_ConnectedThread, whose
 * read loop runs on the accepting or connecting thread.
 */
public class BluetoothManager implements GameConnection {

    /**
     * getDefaultAdapter() returns null on devices without Bluetooth. Every method except
     * isAvailable dereferences this field, so callers must check availability first.
     */
    private BluetoothAdapter bluetoothAdapter;
    boolean IsServer = false;

    /**
     * Request codes for startActivityForResult and requestPermissions. The answer comes back to
     * the activity under the same code.
     */
    public static final int BLUETOOTH_ENABLE = 1;
    public static final int BLUETOOTH_DISCOVERY_ENABLE = 2;
    public static final int BLUETOOTH_SCAN_ENABLE = 3;
    /**
     * Passed as EXTRA_DISCOVERABLE_DURATION: 300 seconds means the device stays visible for five
     * minutes.
     */
    public static final int BLUETOOTH_DISCOVERY_SECONDS = 300;

    public BluetoothManager() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void sendBytes(byte[] data) {

    }

    private class AcceptThread extends Thread {
        private final BluetoothServerSocket serverSocket;
        private final String serviceName = "russiancheckers";
        /**
         * Must equal the UUID in ConnectThread, because the client finds this service record by
         * UUID.
         */
        UUID serviceUuid = UUID.fromString("26de55c0-c514-42d5-a7d2-b20b749423c1");

        public AcceptThread() {
            // Use a temporary object that is later assigned to serverSocket
            // because serverSocket is final.
            BluetoothServerSocket tmp = null;
            try {
                tmp =
                        bluetoothAdapter.listenUsingRfcommWithServiceRecord(serviceName,
                                serviceUuid);
            } catch (IOException e) {

            }

            serverSocket = tmp;
        }

        public void run() {
            BluetoothSocket socket = null;
            // Listening failed (e.g. Bluetooth is off): there is nothing to accept on
            if (serverSocket == null)
                return;

            // Keep listening until exception occurs or a socket is returned.
            while (true) {
                try {
                    // Blocks until a client connects or the server socket fails or is closed.
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    break;
                }

                if (socket != null) {
                    // A connection was accepted. Handle the connection
                    // on this thread.
                    m_ConnectedThread = new ConnectedThread(socket, true);
                    // run() is called rather than start(), so the read loop executes on this
                    // accept thread. The server socket below is therefore closed only after the
                    // connection ends.
                    m_ConnectedThread.run();
                    try {
                        serverSocket.close();
                    } catch (IOException e) {
                    }
                    break;
                }
            }
        }

    }

    private class ConnectedThread extends Thread {
        private BluetoothSocket socket;
        private InputStream inputStream;
        private OutputStream outputStream;
        boolean sendHandshake;

        /**
         * sendHandshake is true only on the accepting side, so the server speaks first and the
         * client waits for its handshake.
         */
        public ConnectedThread(BluetoothSocket socket, boolean sendHandshake) {
            this.socket = socket;
            this.sendHandshake = sendHandshake;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams.
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
            }

            // If getting a stream failed, the field stays null. The next read or write then
            // throws, and the catch blocks handle it like any I/O error.
            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        /**
         * Safe to call more than once: each resource is nulled after closing, and close errors are
         * ignored. Closing the socket also makes a blocked read in run() throw, which ends the
         * loop.
         */
        public void close() {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                }
                inputStream = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ex) {
                }
                outputStream = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ex) {
                }
                socket = null;
            }

        }

        public void run() {
            byte[] buffer; // one whole message
            int bytes; // its length, which write sends before it

            if (sendHandshake) {
                // Sent before the first read, so the client learns the game type before anything
                // else arrives.
                sendMessage(new MPHandshakeMessage(AppState.settings.GameType, null, 0));
            }

            // Keep listening to the InputStream until an exception occurs
            while (true) {
                try {
                    // Read one whole message, over as many reads as it takes: its length, then it
                    DataInputStream in = new DataInputStream(inputStream);
                    bytes = in.readInt();
                    buffer = new byte[bytes];
                    in.readFully(buffer);
                    // Pass the obtained bytes to the message handler
                    Message readMsg = new Message();
                    readMsg.obj = buffer;
                    readMsg.arg1 = bytes;
                    // Called directly instead of posted. The listener therefore runs on this
                    // Bluetooth thread.
                    OnDataRead.handleMessage(readMsg);
                } catch (Exception e) {
                    close();
                    break;
                }
            }
        }

        /* Sends data to the remote device */
        public void write(byte[] bytes) {
            try {
                // Write failures are dropped silently; a broken link shows up only when the read
                // loop fails. The length goes first, so the reader knows where the message ends.
                outputStream.write(ByteBuffer.allocate(4 + bytes.length).putInt(bytes.length).put(bytes).array());
            } catch (Exception e) {
            }
        }

    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;
        private final String serviceName = "russiancheckers";
        UUID serviceUuid = UUID.fromString("26de55c0-c514-42d5-a7d2-b20b749423c1");

        public ConnectThread(BluetoothDevice device) {
            // Use a temporary object that is later assigned to socket
            // because socket is final.
            BluetoothSocket tmp = null;
            this.device = device;

            try {
                // Get a BluetoothSocket to connect with the given BluetoothDevice.
                // serviceUuid is also used in the server code.
                tmp = device.createRfcommSocketToServiceRecord(serviceUuid);
            } catch (IOException e) {
            }
            socket = tmp;
        }

        /**
         * Client side: blocks this thread in connect() and then in the read loop.
         */
        public void run() {
            // Cancel discovery before connecting.
            bluetoothAdapter.cancelDiscovery();
            // The socket could not be made (e.g. Bluetooth is off): there is nothing to connect
            if (socket == null)
                return;

            try {
                // Connect to the remote device through the socket. This call blocks
                // until it succeeds or throws an exception.
                socket.connect();
            } catch (IOException connectException) {
                // Unable to connect; close the socket and return.
                try {
                    socket.close();
                } catch (IOException closeException) {
                }
                return;
            }

            // The connection attempt succeeded. Handle the connection
            // on this thread.
            m_ConnectedThread = new ConnectedThread(socket, false);
            // false: the client does not send a handshake and waits for the server's.
            m_ConnectedThread.run();
        }

    }

    /**
     * Only ever invoked through direct handleMessage calls, so it runs on the reading thread, not
     * on its Looper. It deserializes the whole message in obj. Undecodable data or a listener
     * exception is swallowed, and that message is lost.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                byte[] data = (byte[]) msg.obj;
                MPMessage message = MPMessage.deserialize(data);
                // With no listener set, received messages are discarded.
                if (listener != null)
                    listener.onMessageReceived(message);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Handler() binds to the constructing thread's Looper, so BluetoothManager must be created on
     * a thread that has one.
     */
    private Handler OnDataRead = new MessageHandler();
    public MessageListener listener;
    public ConnectedThread m_ConnectedThread = null;

    /**
     * Needs an established connection; before one exists, m_ConnectedThread is null.
     */
    private void Write(byte[] data) {
        m_ConnectedThread.write(data);
    }

    @Override
    public boolean isServer() {
        return IsServer;
    }

    public void setHosting(boolean value) {
        IsServer = value;
    }

    public boolean isAvailable() {
        return bluetoothAdapter != null;
    }

    public boolean isEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        return bluetoothAdapter.getBondedDevices();
    }

    public void enableBluetooth(Context activity) {
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
            Toast.makeText(activity, activity.getString(R.string.bluetooth_enabled), Toast.LENGTH_LONG).show();
        }
    }

    public void disableBluetooth(Context activity) {
        // Cleared first so the flag is reset whether or not Bluetooth was on.
        AppState.disableBluetoothOnExit = false;
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
            Toast.makeText(activity, activity.getString(R.string.bluetooth_disabled), Toast.LENGTH_LONG).show();
        }
    }

    public void startHosting(Activity activity) {
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BLUETOOTH_DISCOVERY_SECONDS);
        activity.startActivityForResult(discoverableIntent, BLUETOOTH_DISCOVERY_ENABLE);
    }

    public void beginDiscovery() {
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Each call opens a new listening socket that accepts at most one client; the one of an
     * earlier call that no client joined is closed first.
     */
    public void acceptConnection() {
        stopAccepting();
        accept = new AcceptThread();
        accept.start();
    }

    AcceptThread accept = null;

    /**
     * Closing the listening socket makes a blocked accept fail, which ends the accept thread.
     */
    void stopAccepting() {
        try {
            if (accept != null && accept.serverSocket != null)
                accept.serverSocket.close();
        } catch (IOException e) {
        }
    }

    public boolean requestEnable(Activity c) {
        // From Android 12 (S), BLUETOOTH_CONNECT is a runtime permission. false means the answer
        // arrives later in onRequestPermissionsResult, and the caller must check again then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int cc = ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT);
            if (cc == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(c, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, BluetoothManager.BLUETOOTH_ENABLE);
                return false;
            }
        } else {
            // Remembers whether Bluetooth was off before this check, so disableBluetooth can later
            // restore that state.
            AppState.disableBluetoothOnExit = !bluetoothAdapter.isEnabled();
            int cc = ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT);
            if (cc == PackageManager.PERMISSION_DENIED) {
                // Below S, a denied check opens the system prompt to enable Bluetooth. Its result
                // returns under BLUETOOTH_ENABLE.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                c.startActivityForResult(enableBtIntent, BluetoothManager.BLUETOOTH_ENABLE);
                return false;
            }
        }
        return true;
    }

    public boolean ensureEnabled(Activity c) {
        // BLUETOOTH_SCAN is requested only from S on; older versions return true here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int cc = ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_SCAN);
            if (cc == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(c, new String[]{Manifest.permission.BLUETOOTH_SCAN}, BluetoothManager.BLUETOOTH_SCAN_ENABLE);
                return false;
            }
        }
        return true;
    }

    public String getLocalName() {
        String res = bluetoothAdapter.getName();
        if (res == null)
            return "?";
        return res;
    }

    @Override
    public void sendMessage(MPMessage message) {
        byte[] msg = MPMessage.serialize(message);
        Write(msg);

    }

    public void connectTo(BluetoothDevice device) {
        ConnectThread connectThread = new ConnectThread(device);
        connectThread.start();
    }

    /**
     * Closing the streams and socket makes the peer thread's blocked read fail, which ends its
     * loop.
     */
    public void disconnect() {
        stopAccepting();
        try {
            if (m_ConnectedThread != null)
                m_ConnectedThread.close();
        } catch (Exception ex) {
        }
    }

    @Override
    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }
}
