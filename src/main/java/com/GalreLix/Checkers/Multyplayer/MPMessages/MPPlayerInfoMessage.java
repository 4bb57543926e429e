/*
 * Carries the player's info map and avatar bytes under the SendPlayerAva code. The raw map
 * parameter is stored as the typed field unchecked.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class MPPlayerInfoMessage extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;
    public byte [] Avatar;
    public LinkedHashMap<String,String> InfoMap;

    public  MPPlayerInfoMessage(LinkedHashMap infoMap, byte[] avatar)
    {
        Type = MPMessageType.SendPlayerAva;
        InfoMap = infoMap;
        Avatar = avatar;
    }
}
