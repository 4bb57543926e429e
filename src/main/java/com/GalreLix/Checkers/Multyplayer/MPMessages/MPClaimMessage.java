/*
 * Complaint message about a player: the constructor maps a ClaimReason constant to the matching
 * claim type code and stores the player's id.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;

public class MPClaimMessage extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;
    public String PlayerId;


    public MPClaimMessage(String playerId, int message)
    {
        // A reason that matches none of the three cases leaves Type at its int default of 0.
        switch (message)
        {
            case ClaimReason.ForTimeKill:
                Type = MPMessageType.ClaimForTimekill;
                break;
            case ClaimReason.ForInsults:
                Type = MPMessageType.ClaimForInsults;
                break;
            case ClaimReason.ForBadAvatar:
                Type = MPMessageType.ClaimForBadAvatar;
                break;
        }
        PlayerId = playerId;
    }
}
