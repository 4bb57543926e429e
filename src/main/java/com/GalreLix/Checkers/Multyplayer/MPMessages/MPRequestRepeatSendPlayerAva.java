package com.GalreLix.Checkers.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPRequestRepeatSendPlayerAva extends MPMessage implements Serializable
{
	
	static final long serialVersionUID = 0;

	public MPRequestRepeatSendPlayerAva()
	{
		Type = 16;
	}
}
