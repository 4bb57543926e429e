/*
 * Text message with a flag that marks it as a profile message; the boolean is boxed into a
 * Boolean, which deserialize admits.
 */
package com.GalreLix.Checkers.Multyplayer.MPMessages;

import com.GalreLix.Checkers.Multyplayer.MPMessageType;

import java.io.Serializable;

public class MPTextMessage extends MPMessage implements Serializable {
    static final long serialVersionUID = 0;
    public String Text;
    public Boolean IsProfileMessage;

    public MPTextMessage(String text, boolean isProfileMessage)
    {
        Type = MPMessageType.Text;
        Text = text;
        IsProfileMessage = isProfileMessage;
    }
}
