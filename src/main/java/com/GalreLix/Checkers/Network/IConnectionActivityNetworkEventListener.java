/*
 * Callbacks that Online uses to tell a connection screen about pairing, authentication and
 * failures.
 */
package com.GalreLix.Checkers.Network;

public interface IConnectionActivityNetworkEventListener
{
	void OnOpponentFound(boolean is_first);

	void OnAuth(int reason);

	void OnFailedToConnect();
	
	void OnIncompatibleServerVersion();
}
