/*
 * Reply to a standoff request, carrying the ResponseStandoff type code and whether the request was
 * accepted.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;

public class MPResponseStandoffMessage   extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;
    public boolean Accepted;


    public  MPResponseStandoffMessage (boolean accepted)
    {
        Type = MPMessageType.ResponseStandoff;
        Accepted = accepted;
    }
}
