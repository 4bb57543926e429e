/*
 * Serializable multiplayer message with no data of its own; the constructor only tags it with the
 * FinalPing type.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;

public class MPFinalPingMessage extends MPMessage implements Serializable
{
	static final long serialVersionUID = 0;
	public MPFinalPingMessage()
	{
		Type = MPMessageType.FinalPing;
	}
}
