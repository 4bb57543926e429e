/*
 * Wraps one connected DatagramSocket. Two threads, started in the constructor and running for the
 * object's whole life, drain the send queue and hand copies of received datagrams to the listener.
 * Connect replaces the socket and marks the state Connected. Stop marks it Disconnected and may
 * close the socket. SendRaw only enqueues, so callers never wait on the socket.
 */
package com.GalreLix.Checkers.Network.UDP;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;

public class UDPConnection implements IUDPConnection
{
	DatagramSocket m_UDPClient;
	int m_State = ConnectionState.Disconnected;
	String m_IPAddress;
	int m_Port;
	public IUDPConnectionEventListener m_eventListener;
	LinkedBlockingQueue<byte[]> m_sendQueue;


	public UDPConnection(String serverIPAddress, int serverPort, IUDPConnectionEventListener eventListener)
	{
		m_IPAddress = serverIPAddress;
		m_Port = serverPort;
		m_sendQueue = new LinkedBlockingQueue<>();
		m_eventListener = eventListener;

		new Thread(SendDataThreadLoop).start();
		new Thread(ReceiveThreadFunc).start();
	}

	Runnable SendDataThreadLoop = new Runnable()
	{
		public void run()
		{
			while (true)
			{
				try
				{
					// take blocks until data arrives; the socket field is read at send time, so
					// packets queued before a reconnect go out on the new socket, and a failure is
					// logged before the loop moves on to the next packet.
					byte[] data = m_sendQueue.take();
					m_UDPClient.send(new DatagramPacket(data, data.length));
				}
				catch (Exception e)
				{
					Log("SendDataThreadLoop() exception: " + e.toString());
				}
			}
		}
	};

	Runnable ReceiveThreadFunc = new Runnable()
	{
		public void run()
		{
			while (true)
			{
				try
				{
					if (m_State == ConnectionState.Disconnected)
					{
						Thread.sleep(UDPClientConfig.ReceiveThread_IfDisconnectedThenSleepMs);
						continue;
					}

					// The buffer fits the largest payload plus the header; longer datagrams are
					// cut to this size.
					byte[] rec = new byte[UDPCustom.MaxPacketDataSizeBytes + Packet.HeaderSize];
					DatagramPacket p = new DatagramPacket(rec, rec.length);
					// With the 3000 ms timeout, receive throws after 3 s of silence; the exception
					// is caught and the loop checks the state again.
					m_UDPClient.receive(p);

					Log("received from:" + p.getAddress().getHostAddress() + "  bytes:" + 
							((p.getData() == null) ? 0 : p.getLength()));

					if (p.getData() != null)
					{
						ReceivedRaw received = new ReceivedRaw();
						// Copies exactly the received length out of the larger buffer.
						received.Data = new byte[p.getLength()];
						System.arraycopy(p.getData(), 0, received.Data, 0, p.getLength());
						received.Sender = new InetSocketAddress(p.getAddress(), p.getPort());
						m_eventListener.Connection_OnReceivedRaw(received);
					}

				}
				catch (Exception e)
				{
					LogException("ReceiveThreadFunc: " + e);
				}
			}
		}
	};

	public void ChangeServer(String serverIpAddress, int serverPort)
	{
		m_IPAddress = serverIpAddress;
		m_Port = serverPort;
	}

	public void Connect()
	{
		try
		{
			Log("connect to " + m_IPAddress + ":" + m_Port);
			// The socket of an earlier Connect is closed, so its port is freed
			if (m_UDPClient != null)
				m_UDPClient.close();
			m_UDPClient = new DatagramSocket();
			m_UDPClient.setSoTimeout(UDPClientConfig.SocketTimeoutMs);
			m_State = ConnectionState.Connected;
			Log("connection state = " + "connected");
			
			// Connecting binds the socket to the server, so sends need no address and only the
			// server's datagrams are received.
			m_UDPClient.connect(new InetSocketAddress(m_IPAddress, m_Port));
		}
		catch (Exception e)
		{
			LogException("Connect: " + e);
		}
	}

	public void SendRaw(byte[] data)
	{
		try
		{
			if (data == null)
			{
				Log("SendRaw() - error: data == null");
				return;
			}

			Log("SendRaw( " + data.length + " bytes )");

			// Data offered while disconnected is dropped, not queued.
			if (m_State == ConnectionState.Disconnected)
			{
				Log("SendRaw() - error: ConnectionState == Disconnected");
				return;
			}

			m_sendQueue.put(data);
		}
		catch (Exception e)
		{
			Log("SendRaw() exception: " + e.toString());
		}
	}

	public int State()
	{
		return m_State;
	}

	/**
	 * A soft stop only changes the state and leaves the socket for the next Connect to close; a
	 * hard stop closes it at once.
	 */
	public void Stop(boolean hardStop)
	{
		try
		{
			Log("connection stop");
			m_State = ConnectionState.Disconnected;
			Log("connection state = " + "disconnected");
			if (hardStop && m_UDPClient != null)
				m_UDPClient.close();
		}
		catch (Exception e)
		{
			LogException("Stop: " + e);
		}
	}

	void Log(String msg)
	{
		m_eventListener.Connection_OnLog("\t " + msg);
	}

	void LogException(String msg)
	{
		m_eventListener.Connection_OnLogException("\thandled exception in Connection." + msg);
	}
}
