/*
 * Client timing: the socket receive timeout, idle polling while disconnected, and the ping-loop
 * thresholds for interruption and failed connects.
 */
package com.GalreLix.Checkers.Network.UDP;

public class UDPClientConfig
{
	public static final int SocketTimeoutMs = 3000;
	public static final int ReceiveThread_IfDisconnectedThenSleepMs = 100;
	public static final int SendPingThread_IfDisconnectedThenSleepMs = 100;
	public static final int SendPingIntervalMs = 2000;

	public static final int DetectConnectionInterrupt_AfterNoReplyPingReceivedMs = 3000;
	public static final int DetectFailedToConnect_AfterNoFirstPingMs = 10000;
}
