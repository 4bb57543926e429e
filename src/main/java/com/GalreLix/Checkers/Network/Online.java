/*
 * Runs one online checkers session over a network client: picks the main or reserved server,
 * connects, checks the server version, authenticates, pairs with an opponent and passes game
 * messages both ways. StartConnection starts the client, which then calls
 * OnConnectionInfoReceived; that either stops on a version mismatch or sends an auth request.
 * OnAuth and OnPaired then report to the connection screen, and OnMessageReceived hands
 * deserialized messages to the message listener. StopConnection records a reason that
 * OnDisconnected later acts on in place of the client's own reason. The server choice and the time
 * the reserved server was picked are static, so they carry over to later instances.
 */
package com.GalreLix.Checkers.Network;

import android.content.Context;
import android.os.StrictMode;
import android.os.SystemClock;

import com.GalreLix.Checkers.Multyplayer.IGameActivityNetworkEventListener;
import com.GalreLix.Checkers.Multyplayer.IMPMessageListener;
import com.GalreLix.Checkers.Multyplayer.IMultyplayer;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;
import com.GalreLix.Checkers.Network.SystemMessages.AuthResponseCode;
import com.GalreLix.Checkers.Network.SystemMessages.SMJavaAuthRequest;
import com.GalreLix.Checkers.Network.UDP.DisconnectReason;
import com.GalreLix.Checkers.Network.UDP.UDPNetworkClient;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class Online implements IOnline, IMultyplayer, INetworkClientEventListener
{
	private String m_UserName;
	private String m_Password;
	private String m_UserId;
	
	private boolean m_RedirectIncompatibleFlag;

	private INetworkClient m_NetworkClient;

	private Context m_Context;
	private IConnectionActivityNetworkEventListener m_ConnectionActivityEventListener;

	private IGameActivityNetworkEventListener m_GameActivityEventListener;
	private IMPMessageListener m_IMPMessageListener;

	/**
	 * Set by StopConnection and cleared only in OnDisconnected's redirect branch; while it is set,
	 * OnDisconnected acts on m_StopConnectionReason.
	 */
	private boolean m_ConnectionDroppedByStopCommand;

	private int m_StopConnectionReason;

	private boolean m_IsFirst;
	private boolean m_ConnectionEstablished;
	/**
	 * Gate for OnMessageReceived: StartConnectionImpl sets it and StopConnection clears it, so
	 * messages that arrive after a stop are dropped.
	 */
	private boolean m_CanAcceptMessage;

	private static boolean m_IsUsingMainServer = true;
	/**
	 * Time in elapsedRealtime milliseconds when the reserved server was last chosen;
	 * StartConnection compares against it to decide when to probe the main server again.
	 */
	private static long m_SelectReservedServerTimestamp = SystemClock.elapsedRealtime();

	public Online(Context context,
	              IGameActivityNetworkEventListener gameActivityNetworkEventListener,
	              IConnectionActivityNetworkEventListener connectionActivityNetworkEventListener,
	              IMPMessageListener mpMessageListener)
	{
		// Permits network calls on the constructing thread, which SelectServer's socket probe
		// needs when StartConnection runs on that thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		m_Context = context;
		m_GameActivityEventListener = gameActivityNetworkEventListener;
		m_ConnectionActivityEventListener = connectionActivityNetworkEventListener;
		m_IMPMessageListener = mpMessageListener;

		// Takes whatever main address is resolved at this moment; StartConnection selects a server
		// again before each connect.
		m_NetworkClient = new UDPNetworkClient(this, Custom.MainServerIPAddress, Custom.MainServerPort);
	}

	/**
	 * Afterwards the null checks skip all connection-screen callbacks.
	 */
	public void ClearConnectionActivityEventListener()
	{
		m_ConnectionActivityEventListener = null;
	}

	@Override
	public void StartConnection(String name, String password, String userId)
	{
		Log("\nStartConnection");
		
		m_UserName = name;
		m_Password = password;
		m_UserId = userId;
		
		// Whole seconds must exceed 20: if the reserved server was chosen at 0 ms, a call at 20900
		// ms gives 20 and keeps the reserved server, while a call at 21000 ms gives 21 and probes
		// the main one.
		if(m_IsUsingMainServer==false && ((SystemClock.elapsedRealtime() - m_SelectReservedServerTimestamp)/1000) > Custom.TryReturnToMainServerIntervalSeconds)
		{
			SelectServer();
		}
		else
		{
			if (m_IsUsingMainServer)
			{
				m_NetworkClient.SelectServer(Custom.MainServerIPAddress, Custom.MainServerPort);
			}
			else
			{
				m_NetworkClient.SelectServer(Custom.ReservedServerIPAddress, Custom.ReservedServerPort);
			}
		}
		
		StartConnectionImpl();
	}

	@Override
	public void StopConnection(int reason)
	{
		Log("StopConnection() StopConnectionReason: " + reason);

		// The flag and reason are set before the client stops because OnDisconnected reads them to
		// decide what to report.
		m_ConnectionDroppedByStopCommand = true;

		m_StopConnectionReason = reason;

		m_CanAcceptMessage = false;

		m_NetworkClient.StopConnection();
	}

	@Override
	public void OnConnected()
	{
	}

	@Override
	public void OnConnectionInfoReceived(int serverTime, int serverVersionN, boolean redirectIncompatibleFlag)
	{
		boolean isImcompatibleServerVersion = false;

		// Only an exact match with CompatibleServerVersion (8) passes; older and newer servers
		// both stop.
		if (Custom.CompatibleServerVersion != serverVersionN)
		{
			isImcompatibleServerVersion = true;
		}

		// Stored before stopping, since OnDisconnected reads it to choose between redirecting and
		// reporting the mismatch.
		this.m_RedirectIncompatibleFlag = redirectIncompatibleFlag;

		if (isImcompatibleServerVersion)
		{
			StopConnection(StopConnectionReason.IncompatibleServerVersion);
		}
		else
		{
			Auth(this.m_UserName, this.m_Password, this.m_UserId);
		}
	}

	@Override
	public void OnMessageReceived(byte[] msg)
	{
		try
		{
			Log("message received. m_CanAcceptMessage = " + m_CanAcceptMessage);

			if (m_CanAcceptMessage == false)
			{
				return;
			}

			// A null result is not forwarded, but an exception passes null to the listener so it
			// can react to an unreadable message.
			MPMessage message = MPMessage.deserialize(msg);

			if (m_IMPMessageListener != null && message != null)
			{
				Log("OnMessageReceived type:" + message.Type);

				m_IMPMessageListener.OnMPMessageReceived(message);
			}
		}
		catch (Exception e)
		{
			Log("OnMessageReceived exception: " + e.toString());

			if (m_IMPMessageListener != null)
			{
				m_IMPMessageListener.OnMPMessageReceived(null);
			}
		}
	}

	@Override
	public void OnConnectionInterrupted()
	{
		if (m_GameActivityEventListener != null)
		{
			m_GameActivityEventListener.OnConnectionInterrupted();
		}
	}

	@Override
	public void OnConnectionRestored()
	{
		if (m_GameActivityEventListener != null)
		{
			m_GameActivityEventListener.OnConnectionRestored();
		}
	}

	@Override
	public void OnPaired(boolean isFirst)
	{
		// IsConnectionEstablished and IsServer read these; the side paired first counts as the
		// server.
		m_ConnectionEstablished = true;
		m_IsFirst = isFirst;

		if (m_ConnectionActivityEventListener != null)
		{
			m_ConnectionActivityEventListener.OnOpponentFound(isFirst);
		}
	}

	@Override
	public void OnUnpaired()
	{
		Log("Network_OnUnpaired()");

		if (m_GameActivityEventListener != null)
		{
			m_GameActivityEventListener.OnOpponentQuit();
		}

		// UnpairedReceived has no case in OnDisconnected, so the opponent-quit notice is not sent
		// a second time.
		StopConnection(StopConnectionReason.UnpairedReceived);
	}

	@Override
	public void OnAllDelivered()
	{
		if (m_GameActivityEventListener != null)
		{
			m_GameActivityEventListener.OnAllDelivered();
		}
	}

	@Override
	public void OnDisconnected(int reason)
	{
		m_ConnectionEstablished = false;

		Log("OnConnectionDropped() DisconnectReason: " + reason + " StopConnectionCalled: " + m_ConnectionDroppedByStopCommand);

		if (m_ConnectionDroppedByStopCommand)
		{
			switch (m_StopConnectionReason)
			{
				case StopConnectionReason.IncompatibleServerVersion:
					if(m_RedirectIncompatibleFlag)
					{
						// The time is stamped now, so the StartConnection below sees 0 seconds
						// elapsed and reuses the reserved server without probing.
						SwitchToReservedServer();
						// The stop is done: drops of the new connection go by their own reason
						m_ConnectionDroppedByStopCommand = false;
						StartConnection(m_UserName, m_Password, m_UserId);
					}
					else
					{	
						if (m_ConnectionActivityEventListener != null)
						{
							m_ConnectionActivityEventListener.OnIncompatibleServerVersion();
						}
					}
					break;

				// Other stored reasons, such as AuthFailed or UnpairedReceived, produce nothing
				// here; OnAuth and OnUnpaired report those themselves.
				case StopConnectionReason.ClickFinish_OnDialogFinishOnline:
				case StopConnectionReason.ConnectionInterruptedAfterGame:
					if (m_GameActivityEventListener != null)
					{
						m_GameActivityEventListener.OnConnectionDroppedByCommand(m_StopConnectionReason);
					}
					break;
			}
		}
		else
		{
			// reasons 3 and 4 mean the opponent went away or left the game
			switch (reason)
			{
				case DisconnectReason.ByClientRequest:
				case DisconnectReason.ByServerRequest:
					if (m_GameActivityEventListener != null)
					{
						m_GameActivityEventListener.OnOpponentQuit();
					}
					break;
			}
		}
	}

	@Override
	public boolean IsServer()
	{
		return m_IsFirst;
	}

	@Override
	public boolean IsConnectionEstablished()
	{
		return m_ConnectionEstablished;
	}

	@Override
	public void OnLog(String logString)
	{
	}

	@Override
	public void OnFailedToConnect()
	{
		Log("OnFailedToConnect()");
		
		// A failure on the main server retries once on the reserved one. A failure there resets to
		// main for the next attempt and reports the failure, so a session that started on the
		// reserved server reports after one attempt.
		if(m_IsUsingMainServer)
		{
			m_IsUsingMainServer = false;
			m_SelectReservedServerTimestamp = SystemClock.elapsedRealtime();
			m_NetworkClient.SelectServer(Custom.ReservedServerIPAddress, Custom.ReservedServerPort);
			Log("Using ReservedServer");
			StartConnectionImpl();
		}
		else
		{
			m_IsUsingMainServer = true;
			m_NetworkClient.SelectServer(Custom.MainServerIPAddress, Custom.MainServerPort);
			Log("Using MainServer");
			if (m_ConnectionActivityEventListener != null)
			{
				m_ConnectionActivityEventListener.OnFailedToConnect();
			}
		}
	}
		
	private void StartConnectionImpl()
	{
		Log("StartConnection() " + (m_IsUsingMainServer?"MainServer":"ReservedServer"));

		m_CanAcceptMessage = true;

		m_NetworkClient.StartConnection();
	}
	
	private void SelectServer()
	{
		Log("SelectServer()");
		
		// The probe decides the server; a probe that throws falls back to the reserved server and
		// restarts the 20-second wait.
		if (IsServerResponse(Custom.MainServerIPAddress, Custom.MainServerPort))
		{
			m_IsUsingMainServer = true;
			m_NetworkClient.SelectServer(Custom.MainServerIPAddress, Custom.MainServerPort);
			Log("Selected MainServer");
		}
		else
		{
			m_IsUsingMainServer = false;
			m_SelectReservedServerTimestamp = SystemClock.elapsedRealtime();
			m_NetworkClient.SelectServer(Custom.ReservedServerIPAddress, Custom.ReservedServerPort);
			Log("Selected ReservedServer");
		}
	}
	
	private void SwitchToReservedServer()
	{
		Log("SwitchToReservedServer()");
		m_IsUsingMainServer = false;
		m_SelectReservedServerTimestamp = SystemClock.elapsedRealtime();
		m_NetworkClient.SelectServer(Custom.ReservedServerIPAddress, Custom.ReservedServerPort);
		Log("Using ReservedServer");
	}

	@Override
	public void SendMessage(MPMessage message)
	{
		Log("SendMessage type:" + message.Type);

		// User messages carry serialized MPMessage objects; SendSystemMessage sends raw protocol
		// bytes such as the auth request.
		m_NetworkClient.SendUserMessage(MPMessage.serialize(message));
	}

	private void Auth(String userName, String password, String userId)
	{
		SendSystemMessage(SMJavaAuthRequest.Create(userName, password, userId));
	}

	@Override
	public void Pair(int game_key, int player_key)
	{
		m_NetworkClient.Pair(game_key, player_key);
	}

	@Override
	public void SendSystemMessage(byte[] message)
	{
		Log("SendSystemMessage");

		m_NetworkClient.SendSystemMessage(message);
	}

	@Override
	public void SetMPMessageListener(IMPMessageListener mpMessageLisneter)
	{
		m_IMPMessageListener = mpMessageLisneter;
	}

	@Override
	public void OnAuth(int reason)
	{
		// auth results 1, 2 and 3 are failures
		if(reason==AuthResponseCode.InvalidCredentials ||
		   reason==AuthResponseCode.FullBan ||
		   reason==AuthResponseCode.AlreadyConnected)
		{
			// Stopping first closes the message gate before the screen hears of the failure; the
			// listener below gets every result code, success included.
			StopConnection(StopConnectionReason.AuthFailed);
		}
		
		if (m_ConnectionActivityEventListener != null)
		{
			m_ConnectionActivityEventListener.OnAuth(reason);
		}
	}
	
	/**
	 * Returns true when a datagram socket can be created and connected to the address without an
	 * exception, and false otherwise; finally always closes the socket. The timeout is 3 × 1000 =
	 * 3000 ms.
	 */
	private boolean IsServerResponse(final String address, final int port)
	{
		boolean result = false;
		
		DatagramSocket datagrSocket = null;
		
		try
		{
			datagrSocket = new DatagramSocket();
			datagrSocket.setSoTimeout(Custom.SelectNetworkTimeoutSec*1000);
			datagrSocket.connect(new InetSocketAddress(address, port));
			
			result = true;
		}
		catch (Exception e)
		{
			Log("Exception:" + e.toString());
			
			result = false;
		}
		finally
		{
			if (datagrSocket != null)
			{
				try
				{
					datagrSocket.close();
				}
				catch (Exception e2)
				{
				}
			}
		}
		
		Log("IsServerResponse " + address + ":" + port + " = " + result);

		return result;
	}

	private void Log(String logString)
	{
		// Every log line gets the "Online." prefix and goes to OnLog, whose body is empty here.
		OnLog("Online." + logString);
	}
}
