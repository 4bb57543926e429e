package com.GalreLix.EmojiLib.Groups;

/**
 * Stand-in for the maker's emoji library, which can't be had: one emoji of the picker, kept as
 * plain unicode text.
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
