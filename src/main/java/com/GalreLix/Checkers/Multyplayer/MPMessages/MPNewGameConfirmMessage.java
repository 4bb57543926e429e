package com.GalreLix.Checkers.Multyplayer.MPMessages;

import java.io.Serializable;

/**
 * Type code 5. It carries no payload.
 */
public class MPNewGameConfirmMessage extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;

    public  MPNewGameConfirmMessage()
    {
        Type = 5;
    }
}
