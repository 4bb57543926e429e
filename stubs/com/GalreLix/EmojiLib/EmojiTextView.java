package com.GalreLix.EmojiLib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the maker's emoji library, which can't be had: emoji are plain unicode text, which
 * a TextView draws itself.
 */
public class EmojiTextView extends TextView {
    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
