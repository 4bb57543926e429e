/*
 * Integer codes 1 to 3 naming grounds for a complaint against a player.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

public class ClaimReason
{
	public static final int ForTimeKill = 1;
	public static final int ForInsults = 2;
	public static final int ForBadAvatar = 3;
}
