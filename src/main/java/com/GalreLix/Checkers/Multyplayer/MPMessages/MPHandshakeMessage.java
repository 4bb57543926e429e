/*
 * Handshake message with game type, quick-start time and Elo. QuickStartDate survives deserialize
 * because java.util.Date is on its allowed list.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;
import java.util.Date;

public class MPHandshakeMessage extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;
    public int GameType;
    public float Elo;
    public Date QuickStartDate;

    public  MPHandshakeMessage(int gameType, Date quickStartDate, float elo)
    {
        Type = MPMessageType.Handshake;
        GameType = gameType;
        QuickStartDate = quickStartDate;
        Elo = elo;
    }
}
