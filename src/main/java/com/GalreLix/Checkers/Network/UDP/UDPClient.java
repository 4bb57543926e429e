/*
 * Runs the client side of a reliable, session-based protocol over UDP. Connect resets the session,
 * opens the connection and starts two loops: one sends queued packets and resends them until they
 * are confirmed, and the other sends pings, measures reply delays, reopens the socket and ends the
 * session when replies stop. Incoming datagrams arrive through Connection_OnReceivedRaw on the
 * connection's receive thread. There, pings open a session, confirmations are matched in order,
 * and data packets are accepted in sequence, confirmed, and delivered whole or rebuilt from
 * fragments. All three threads share m_Session, and its PacketList is guarded by locking on the
 * list itself.
 */
package com.GalreLix.Checkers.Network.UDP;

import java.util.Arrays;
import java.util.List;

public class UDPClient implements IUDPConnectionEventListener
{
	/**
	 * Gets log lines, status changes and delivered payloads; Log calls it whenever LogEnabled is
	 * set.
	 */
	public IUDPClientEventListener m_EventListener;
	final IUDPConnection m_Connection;
	int m_Id;
	long m_ReceivedAnyAt;
	/**
	 * Zero means no ping has been sent since the last Clear; the ping loop measures connect
	 * timeouts from this time.
	 */
	long m_FirstPingSendedAt;
	/**
	 * Set by the ping loop when replies lag; any received datagram clears it; while set, the
	 * packet loop holds queued packets instead of sending them.
	 */
	boolean m_IsConnectionInterrupted;

	public UDPClient(int id, String serverIpAddress, int serverPort, IUDPClientEventListener eventListener)
	{
		m_Id = id;
		m_EventListener = eventListener;
		// The connection gets this object as its listener, so its receive thread calls
		// Connection_OnReceivedRaw and the Connection_OnLog methods.
		m_Connection = new UDPConnection(serverIpAddress, serverPort, this);
	}

	// The two loops of the current session: Connect starts them, Disconnect(reason) ends them.
	volatile Thread m_ProcessPacketListThread, m_SendPingThread;

	/**
	 * Every other flag routes through Log, so turning this off silences all of them.
	 */
	public boolean LogEnabled = true;
	public boolean LogPacketsEnabled = false;
	public boolean LogCallsEnabled = false;

	public boolean ConnectionLogEnabled = false;
	public boolean ConnectionLogExceptionEnabled = false;

	void Log(String msg)
	{
		if (LogEnabled)
			m_EventListener.OnLog(Environment.Time() + "\t" + msg);
	}

	void LogAllPackets(String msg)
	{
		if (LogPacketsEnabled)
			Log(msg);
	}

	void LogCalls(String msg)
	{
		if (LogCallsEnabled)
			Log(msg);
	}

	public void ChangeServer(String serverIpAddress, int serverPort)
	{
		m_Connection.ChangeServer(serverIpAddress, serverPort);
	}

	/**
	 * A fresh Session drops the previous session's queue, counters and fragments, so ids and
	 * timeouts start over.
	 */
	void Clear()
	{
		m_Session = new Session();
		m_ReceivedAnyAt = 0;
		m_FirstPingSendedAt = 0;
		m_IsConnectionInterrupted = false;
	}

	/**
	 * New thread objects go into the fields, so loops left from an earlier session no longer match
	 * and exit at their next check.
	 */
	public void Connect()
	{
		LogCalls("Connect()");

		Clear();
		m_Connection.Connect();
		m_ProcessPacketListThread = new Thread(ProcessPacketListThreadFunc);
		m_ProcessPacketListThread.start();
		m_SendPingThread = new Thread(SendPingThreadFunc);
		m_SendPingThread.start();
	}

	Session m_Session = new Session();


	//Sends and resends unconfirmed packets
	Runnable ProcessPacketListThreadFunc = new Runnable()
	{
		public void run()
		{
			// Disconnect(reason) nulls this field and Connect replaces it; either one ends this
			// loop after its current pass.
			while (Thread.currentThread() == m_ProcessPacketListThread)
			{
				boolean allPacketsSended = false;

				//finish requested: stop once everything is confirmed or the wait has expired
				if (m_Session.State == SessionState.FinishRequested)
				{
					// The finish ends once the queue is empty (the finish packet was confirmed and
					// removed) or 2500 ms after Disconnect() asked for it.
					if (m_Session.PacketList.size() == 0 ||
							Environment.CurrentTime() - m_Session.FinishRequestedAt > UDPCustom.WaitForFinishRequestConfirmedMs)
						FinishSessionAndStopConnection(false);
				}

				try
				{
					Thread.sleep(UDPCustom.ProcessPacketListIntervalMs);
				}
				catch (Exception e)
				{
					Log("ProcessPacketListThreadFunc exception: " + e);
				}

				// Packets stay queued while the link is down or interrupted and go out again once
				// it is back.
				if(m_Connection.State() != ConnectionState.Connected ||
						m_IsConnectionInterrupted)
					continue;

				// Noting whether this pass started with work lets OnAllDelivered fire only when
				// the queue goes from non-empty to empty, not on every idle pass.
				if (m_Session.PacketList.size() != 0)
					allPacketsSended = true;

				synchronized (m_Session.PacketList)
				{
					for (int i = 0; i < m_Session.PacketList.size(); ++i)
					{
						Packet p = m_Session.PacketList.get(i);

						// The i-- keeps the index on the element that slides into the removed
						// slot.
						if (p.IsConfirmed)
							m_Session.PacketList.remove(i--);
						else if (p.SendedAt == 0 || Environment.CurrentTime() - p.SendedAt > UDPCustom.ResendNotConfirmedPacketAfterMs)
						{
							LogAllPackets((p.SendedAt == 0 ? "-> cp#" : "--> cp#") + p.Id);
							p.SendedAt = Environment.CurrentTime();

							// A session id of 0 means the packet was queued before the server
							// assigned one; it takes the id and key at send time, once they are
							// known.
							if (p.SessionId == 0)
							{
								Session s = m_Session;
								if (s.Id != 0)
								{
									p.SessionId = s.Id;
									p.SessionKey = s.Key;
								}
							}

							m_Connection.SendRaw(p.Serialize());
						}
					}
				}

				if (allPacketsSended && m_Session.PacketList.size() == 0)
					m_EventListener.OnAllDelivered();
			}
		}
	};



	//Thread Loop
	Runnable SendPingThreadFunc = new Runnable()
	{
		public void run()
		{
			// Each pass takes about 2 s: send a ping, sleep 1 s, check reply times, sleep 1 s.
			while (Thread.currentThread() == m_SendPingThread)
			{
				// While disconnected, no pings are sent, and the state is polled every 100 ms.
				if (m_Connection.State() == ConnectionState.Disconnected)
				{
					try
					{
						Thread.sleep(UDPClientConfig.SendPingThread_IfDisconnectedThenSleepMs);
					}
					catch (Exception e)
					{
						Log("SendPingThreadFunc exception: " + e);
					}
					continue;
				}

				LogAllPackets("-> ping");

				Packet p = new Packet();
				p.Type = PacketType.Ping;
				p.SessionId = m_Session.Id;
				p.SessionKey = m_Session.Key;
				m_Connection.SendRaw(p.Serialize());

				// Recorded only once per Connect, because Clear resets it to 0.
				if (m_FirstPingSendedAt == 0)
					m_FirstPingSendedAt = Environment.CurrentTime();


				try //delay
				{
					Thread.sleep(1000);
				}
				catch (Exception e)
				{
					Log("SendPingThreadFunc exception: " + e);
				}


				// This branch is taken once any ping reply has arrived in this session; otherwise
				// the connect timeout below applies.
				if(m_Session.PingReceivedAt != 0)
				{
					// With no reply for over 60000 ms, the session ends with NoPingLongTime.
					if (Environment.CurrentTime() - m_Session.PingReceivedAt > UDPCustom.DetectDisconnectAfterNoPingMs)
					{ //disconnected
						Disconnect(DisconnectReason.NoPingLongTime);
					}
					else if (Environment.CurrentTime() - m_Session.PingReceivedAt > UDPClientConfig.DetectConnectionInterrupt_AfterNoReplyPingReceivedMs)
					{ //connection interrupted

						if (!m_IsConnectionInterrupted)
						{
							m_IsConnectionInterrupted = true;
							m_EventListener.OnConnectionInterrupted();
						}

						Log("Reconnect by Interrupted");
						m_Connection.Stop(false);
						m_Connection.Connect();

					}
					else
					{ //all is ok
						// Fresh replies clear the interrupted state; on other passes, a start
						// request that has waited over 10000 ms ends with StartSessionTimeout.
						if (m_IsConnectionInterrupted)
						{
							m_IsConnectionInterrupted = false;
							m_EventListener.OnConnectionRestored();
						}
						//session request not answered in time
						else if (m_Session.State == SessionState.StartRequested &&
								Environment.CurrentTime() - m_Session.RequestStartAt > 10000)
							Disconnect(DisconnectReason.StartSessionTimeout);
					}
				}
				else if(m_FirstPingSendedAt != 0)
				{
					// Checks land about 1 s after each ping, so a server that never answers sees
					// the socket reopened near 5, 7 and 9 s, and FailedToConnect is reported near
					// 11 s.
					if (Environment.CurrentTime() - m_FirstPingSendedAt > UDPClientConfig.DetectFailedToConnect_AfterNoFirstPingMs)
					{
						Disconnect(DisconnectReason.FailedToConnect);
					}
					else if(Environment.CurrentTime() - m_FirstPingSendedAt > 4000)
					{ //reconnect
						Log("Reconnect by FailedToConnect");
						m_Connection.Stop(false);
						m_Connection.Connect();
					}
				}


				try //delay
				{
					Thread.sleep(1000);
				}
				catch (Exception e)
				{
					Log("SendPingThreadFunc exception: " + e);
				}
			}
		}
	};

	//ReceiveThread
	public void Connection_OnReceivedRaw(ReceivedRaw data)
	{
		// Runs on the connection's receive thread, concurrently with both loops; any datagram, not
		// only a ping reply, counts as proof the link is alive.
		LogCalls("Connection_OnReceivedRaw()");
		//connection thread

		m_ReceivedAnyAt = Environment.CurrentTime();


		if(m_IsConnectionInterrupted)
		{
			m_IsConnectionInterrupted = false;
			m_EventListener.OnConnectionRestored();
		}


		Packet packet = new Packet(data.Data);

		switch(packet.Type)
		{
			// The first ping reply in the Default state moves the session to StartRequested and
			// queues the start packet, which the packet loop sends until it is confirmed.
			case PacketType.Ping: //ping
			{
				LogAllPackets("<- ping");

				m_Session.PingReceivedAt = Environment.CurrentTime();

				if(m_Session.State == SessionState.Default)
				{
					m_Session.State = SessionState.StartRequested;

					Log("[add request start session]   cp#0");

					List<Packet> pl = m_Session.PacketList;
					synchronized (pl)
					{
						m_Session.AddStartSessionPacket();
					}
				}
			}
			break;

			case PacketType.Confirmation: //confirmation
			{
				LogAllPackets("<- confirmation" + " cp#" + packet.Id);


				// Only the confirmation for the next expected id counts; waiting for 3, a
				// confirmation for 4 is ignored, and packet 4 keeps being resent until 3 is
				// confirmed.
				if(packet.Id == m_Session.WaitConfirmationForPacketId)
				{
					m_Session.WaitConfirmationForPacketId++;

					List<Packet> pl = m_Session.PacketList;
					synchronized (pl)
					{
						for(Packet p : m_Session.PacketList)
						{
							// This only marks the packet; the packet loop removes it on its next
							// pass.
							if(p.Id == packet.Id)
								p.IsConfirmed = true;
						}
					}
				}
			}
			break;

			case PacketType.Data: //data
			{
				// Data is accepted strictly in sequence; server packet 0 starts the session and
				// carries its id and key.
				if(packet.Id == m_Session.WaitForPacketId)
				{
					m_Session.WaitForPacketId++;
					LogAllPackets("<- sp#" + packet.Id);

					if(packet.Id == 0)
					{
						m_Session.State = SessionState.Started;
						m_Session.Id = packet.SessionId;
						m_Session.Key = packet.SessionKey;

						Log("[session #s" + m_Session.Id + " started]   sp#" + packet.Id);

						SendConfirmation(packet.Id);

						m_EventListener.OnConnected(m_Session.Id);
					}
					else
					{
						SendConfirmation(packet.Id);

						// A non-zero packet with no payload is the server's finish request; it is
						// confirmed before the session ends.
						if(packet.Data == null)
						{
							Log("[received request finish session]   sp#" + packet.Id);
							FinishSessionAndStopConnection(true);
						}
						else
						{
							Log("[received data]   sp#" + packet.Id);

							if(packet.TotalFragments == 1)
								m_EventListener.OnReceived(packet.Data);
							else
							{
								ReceivedFragment(m_Session, packet.CurrentFragmentId, packet.TotalFragments, packet.Data);
							}
						}
					}
				}
				else
				{
					// Out-of-sequence packets: a sessionless, empty packet 0 is taken as a finish
					// request, older ids are confirmed again in case the first confirmation was
					// lost, and newer ids get no reply, so the server resends them.
					if(packet.Id == 0 &&
							packet.SessionId == 0 && packet.Data == null)
					{
						Log("[received request finish session]   sp#" + packet.Id);
						FinishSessionAndStopConnection(true);
					}
					else if(packet.Id < m_Session.WaitForPacketId)
						SendConfirmation(packet.Id);
				}

			}
			break;
		}

	}



	/**
	 * Rebuilds a message from fragments that must arrive in order 0..total-1; any invalid or
	 * out-of-order fragment discards the partial buffer, and the last fragment triggers joining
	 * and delivery.
	 */
	void ReceivedFragment(Session session, int currentFragmentId, int totalFragments, byte[] data)
	{
		if (totalFragments <= 0 || currentFragmentId < 0 || currentFragmentId >= totalFragments)
		{
			Log("[error: invalid fragment " + currentFragmentId + "/" + totalFragments + "]");
			session.ReceivingFragments = null;
			return;
		}

		// Fragment 0 starts a new buffer and drops any unfinished earlier message.
		if (currentFragmentId == 0)
			session.ReceivingFragments = new byte[0][];

		// The buffer length equals the number of fragments stored, so holding 2 fragments only
		// fragment 2 is accepted.
		if (session.ReceivingFragments == null || session.ReceivingFragments.length != currentFragmentId)
		{
			Log("[error: unexpected fragment " + currentFragmentId + "/" + totalFragments + "]");
			session.ReceivingFragments = null;
			return;
		}

		session.ReceivingFragments = Arrays.copyOf(session.ReceivingFragments, currentFragmentId + 1);
		session.ReceivingFragments[currentFragmentId] = new byte[data.length];
		System.arraycopy(data, 0, session.ReceivingFragments[currentFragmentId], 0, data.length);

		if (currentFragmentId == totalFragments-1)
		{
			// Two passes: sum the lengths, then join the fragments; for example 1200+1200+600
			// gives a 3000-byte message.
			int len = 0;
			for(byte[] fragment : session.ReceivingFragments)
				len += fragment.length;

			byte[] data1 = new byte[len];

			len = 0;
			for(byte[] fragment : session.ReceivingFragments)
			{
				System.arraycopy(fragment, 0, data1, len, fragment.length);
				len += fragment.length;
			}

			m_EventListener.OnReceived(data1);
			session.ReceivingFragments = null;
		}
	}

	public void Send(byte[] data)
	{
		LogCalls("Send()");

		// Data offered before the session starts is dropped with only a log line.
		if (m_Session.State != SessionState.Started)
		{
			Log("[error: cant send before session stared]");
			return;
		}


		// Null or up to 1200 bytes go out as one packet.
		if (data == null || data.length <= UDPCustom.MaxPacketDataSizeBytes)
		{
			synchronized (m_Session.PacketList)
			{
				Log("[add packet]        cp#" + m_Session.AddPacket(data));
			}
		}
		else
		{
			// The whole message is queued under one lock, so the packet loop never sees it
			// half-queued.
			synchronized (m_Session.PacketList)
			{
				// Ceiling division: 3000 bytes gives 2, raised to 3 fragments of 1200, 1200 and
				// 600; 2400 bytes stays at 2.
				int fragmentsNum = data.length / UDPCustom.MaxPacketDataSizeBytes;
				if (fragmentsNum * UDPCustom.MaxPacketDataSizeBytes < data.length)
					fragmentsNum++;

				int currentPos = 0;
				int currentFragmentLength = 0;
				byte[] currentFragmentData = null;

				for (int i = 0; i < fragmentsNum; i++)
				{
					if (i < fragmentsNum - 1)
						currentFragmentLength = UDPCustom.MaxPacketDataSizeBytes;
					else
						currentFragmentLength = data.length - currentPos;

					currentFragmentData = new byte[currentFragmentLength];
					System.arraycopy(data, currentPos, currentFragmentData, 0, currentFragmentLength);

					Log("[add packet " + i + "/" + fragmentsNum + "]        cp#" + m_Session.AddPacket(currentFragmentData, i, fragmentsNum));
					currentPos += currentFragmentLength;
				}
			}
		}

	}

	/**
	 * A graceful close: only a started session is finished, by queuing an empty packet that the
	 * packet loop delivers before it stops the connection.
	 */
	public void Disconnect()
	{
		LogCalls("Disconnect()");

		if(m_Connection.State() == ConnectionState.Disconnected)
			return;


		if (m_Session.State == SessionState.Started)
		{
			m_Session.FinishRequestedAt = Environment.CurrentTime();
			m_Session.State = SessionState.FinishRequested;

			int fin = 0;

			synchronized (m_Session.PacketList)
			{
				fin = m_Session.AddPacket(null);
			}
			Log("[add request finish session #" + m_Session.Id + "]   cp#" + fin);
		}
	}

	void FinishSessionAndStopConnection(boolean fromRemote)
	{
		LogCalls("FinishSessionAndStopConnection()");
		m_Session.State = SessionState.Finished;
		Log("[session #s" + m_Session.Id + " finished]");

		Disconnect(fromRemote ? DisconnectReason.ByServerRequest : DisconnectReason.ByClientRequest);
	}


	/**
	 * Nulling both thread fields ends both loops at their next check; the hard stop closes the
	 * socket before the listener is told.
	 */
	void Disconnect(int disconnectedReason)
	{
		Log("Disconnected by " + disconnectedReason);
		m_ProcessPacketListThread = m_SendPingThread = null;
		m_Connection.Stop(true);
		m_EventListener.OnDisconnected(disconnectedReason);
	}


	/**
	 * Sent once, outside the queue; a lost confirmation is covered by the out-of-sequence branch,
	 * which confirms old ids again.
	 */
	void SendConfirmation(int packetId)
	{
		LogCalls("SendConfirmation()");
		LogAllPackets("-> confirmation sp#" + packetId);


		Packet p = new Packet();
		p.Id = packetId;
		p.SessionId = m_Session.Id;
		p.SessionKey = m_Session.Key;
		p.Type = PacketType.Confirmation;
		p.Data = null;
		m_Connection.SendRaw(p.Serialize());
	}

	public boolean IsConnected()
	{
		return m_Connection.State() == ConnectionState.Connected &&
				m_Session.State == SessionState.Started;
	}

	/**
	 * Confirmed packets still count until the packet loop's next pass removes them.
	 */
	public boolean IsAllDelivered()
	{
		return (m_Session.PacketList.size() == 0);
	}

	public void Connection_OnLog(String log)
	{
		//connection thread
		if (ConnectionLogEnabled)
			Log(log);
	}

	public void Connection_OnLogException(String log)
	{
		//connection thread
		if (ConnectionLogExceptionEnabled)
			Log(log);
	}
}
