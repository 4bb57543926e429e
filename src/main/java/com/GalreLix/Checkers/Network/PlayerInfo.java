/*
 * Plain holder pairing a player's name with their user id.
 */
package com.GalreLix.Checkers.Network;

public class PlayerInfo
{
	public String Name;
	public String UserId;

	public PlayerInfo(String name, String userId)
	{
		Name = name;
		UserId = userId;
	}
}
