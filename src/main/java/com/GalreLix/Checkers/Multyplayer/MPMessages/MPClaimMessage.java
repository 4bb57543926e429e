package com.GalreLix.Checkers.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPClaimMessage extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;
    public String PlayerId;


    /**
     * A message of 1, 2 or 3 maps to Type 17, 18 or 20. Any other value leaves Type at its default
     * 0, which is also MPHandshakeMessage's code.
     */
    public MPClaimMessage(String playerId, int message)
    {
        switch (message)
        {
            case 1:
                Type = 17;
                break;
            case 2:
                Type = 18;
                break;
            case 3:
                Type = 20;
                break;
        }
        PlayerId = playerId;
    }
}
