/*
 * Transport operations that Online drives: choosing a server, connecting, pairing and sending
 * system or user byte messages.
 */
package com.GalreLix.Checkers.Network;

public interface INetworkClient
{
	void StartConnection();

	void StopConnection();

	void Pair(int game_key, int player_key);

	void SendSystemMessage(byte[] message);

	void SendUserMessage(byte[] message);

	void SelectServer(String host, int port);
}
