/*
 * Session interface that Online implements: start with credentials, stop with a
 * StopConnectionReason code, pair.
 */
package com.GalreLix.Checkers.Network;

public interface IOnline
{
	void StartConnection(String name, String password, String userId);

	void StopConnection(int reason);

	boolean IsConnectionEstablished();

	void Pair(int game_key, int player_key);
}
