package com.GalreLix.Checkers.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPClaimForTimekillMessage
	extends MPMessage
	implements Serializable
{
	public String PlayerId;
	public MPClaimForTimekillMessage(String playerId)
	{
		super();
		// Type code 17, distinct from the insults claim's 18, set after super().
		Type = 17;
		PlayerId = playerId;
	}
}
