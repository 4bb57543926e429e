/*
 * Carries a move count, taken from movesLeft, under the UpdateMovesToHelp type code.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;

public class MPUpdateMovesToHelpMessage   extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;
    public int Moves;


    public MPUpdateMovesToHelpMessage(int movesLeft)
    {
        Type = MPMessageType.UpdateMovesToHelp;
        Moves = movesLeft;
    }
}
