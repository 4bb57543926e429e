/*
 * Integer reasons passed to Online.StopConnection; Online.OnDisconnected reads the stored value
 * and acts only on codes 0, 5 and 6.
 */
package com.GalreLix.Checkers.Network;

public class StopConnectionReason
{
	public static final int IncompatibleServerVersion = 0;
	public static final int AuthFailed = 1;
	public static final int UnpairedReceived = 2;
	public static final int Paused_DuringWaitingForConnectionOrForOpponent = 3;
	public static final int ClickCancel_OnWaitForOpponentDialog = 4;
	public static final int ClickFinish_OnDialogFinishOnline = 5;
	public static final int ConnectionInterruptedAfterGame = 6;
	public static final int LocalPlayerTimeElapsed_MoveCompletedButNotDelivered = 7;
	public static final int RemotePlayerRejectGame = 8;
}
