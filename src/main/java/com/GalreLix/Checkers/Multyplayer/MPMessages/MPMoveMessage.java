/*
 * Carries one move under the Move type code; Move is in the app package, so deserialize admits it.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;
import com.GalreLix.Checkers.Logic.Move;

import java.io.Serializable;

public class MPMoveMessage extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;
    public Move Move;

    public MPMoveMessage(Move move)
    {
        Type = MPMessageType.Move;
        Move = move;
    }
}
