/*
 * Serializable multiplayer message that pairs a player id with the ClaimForTimekill type tag.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;

public class MPClaimForTimekillMessage
	extends MPMessage
	implements Serializable
{
	public String PlayerId;
	public MPClaimForTimekillMessage(String playerId)
	{
		super();
		// Assigned after super() runs, so this tag replaces any default the base class set.
		Type = MPMessageType.ClaimForTimekill;
		PlayerId = playerId;
	}
}
