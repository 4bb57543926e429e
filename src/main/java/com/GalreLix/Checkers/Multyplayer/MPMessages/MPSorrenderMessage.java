/*
 * Message with no payload; it carries only the Sorrender type code set by its constructor.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;

public class MPSorrenderMessage   extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;


    public MPSorrenderMessage()
    {
        Type = MPMessageType.Sorrender;
    }
}
