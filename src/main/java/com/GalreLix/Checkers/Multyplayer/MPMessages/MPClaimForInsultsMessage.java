/*
 * Serializable multiplayer message that pairs a player id with the ClaimForInsults type tag.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;

public class MPClaimForInsultsMessage
   extends MPMessage
   implements Serializable
{
   public String PlayerId;
   public MPClaimForInsultsMessage(String playerId)
   {
	super();
	// Assigned after super() runs, so this tag replaces any default the base class set.
	Type = MPMessageType.ClaimForInsults;
	PlayerId = playerId;
   }
}
