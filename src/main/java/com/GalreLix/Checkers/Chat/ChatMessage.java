/*
 * Holds one chat line. The left flag marks a left-side entry, comment holds the text, and date
 * records when the message was created.
 */
package com.GalreLix.Checkers.Chat;

import java.io.Serializable;
import java.util.Date;

public class ChatMessage implements Serializable {

    static final long serialVersionUID = 0l;

    public boolean left;
    public String comment;
    public Date date;

    public ChatMessage(boolean left, String comment) {
        super();
        this.left = left;
        this.comment = comment;
        this.date = new Date();
    }
}
