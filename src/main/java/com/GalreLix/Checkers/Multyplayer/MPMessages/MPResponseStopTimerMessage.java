/*
 * Reply to a stop-timer request, carrying the ResponseStopTimer type code and whether the request
 * was accepted.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;

public class MPResponseStopTimerMessage   extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;
    public boolean Accepted;


    public MPResponseStopTimerMessage(boolean accepted)
    {
        Type = MPMessageType.ResponseStopTimer;
        Accepted = accepted;
    }
}
