package com.GalreLix.EmojiLib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the maker's emoji library, which can't be had: emoji are plain unicode text, which
 * an EditText edits itself.
 */
public class EmojiEditText extends EditText {
    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
