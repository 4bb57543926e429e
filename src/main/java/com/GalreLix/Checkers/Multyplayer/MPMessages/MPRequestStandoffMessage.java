/*
 * Message with no payload; it carries only the RequestStandoff type code set by its constructor.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;

public class MPRequestStandoffMessage  extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;


    public  MPRequestStandoffMessage ()
    {
        Type = MPMessageType.RequestStandoff;
    }
}
