/*
 * Protocol timing and size limits used by the client loops, the fragmenting in Send and the
 * connection's receive buffer.
 */
package com.GalreLix.Checkers.Network.UDP;

public class UDPCustom
{
	public static final int DetectDisconnectAfterNoPingMs = 60000;
	public static final int WaitForFinishRequestConfirmedMs = 2500;
	public static final int ProcessPacketListIntervalMs = 100;
	public static final int ResendNotConfirmedPacketAfterMs = 550;
	public static final int MaxSendingDataSizeBytes = 32000;
	public static final int MaxPacketDataSizeBytes = 1200;
}
