/*
 * Serializable multiplayer message that carries no payload; its constructor only sets the type to
 * RequestRepeatSendPlayerAva.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;

public class MPRequestRepeatSendPlayerAva extends MPMessage implements Serializable
{
	
	static final long serialVersionUID = 0;

	public MPRequestRepeatSendPlayerAva()
	{
		Type = MPMessageType.RequestRepeatSendPlayerAva;
	}
}
