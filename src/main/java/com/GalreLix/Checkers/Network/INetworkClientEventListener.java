/*
 * Events a network client reports to its owner; Online implements them, checking the server
 * version before authenticating and turning drops and pairing changes into screen notifications.
 */
package com.GalreLix.Checkers.Network;

public interface INetworkClientEventListener
{
	void OnAuth(int authResult);
	
	void OnConnected();
	
	void OnConnectionInfoReceived(int tickToStartGameStart, int serverVersion, boolean redirectIncompatibleFlag);
	
	void OnMessageReceived(byte[] msg);

	void OnConnectionInterrupted();
	void OnConnectionRestored();

	void OnPaired(boolean isFirst);
	void OnUnpaired();

	void OnAllDelivered();
	
	void OnFailedToConnect();
	void OnDisconnected(int reason);

	void OnLog(String logString);
}
