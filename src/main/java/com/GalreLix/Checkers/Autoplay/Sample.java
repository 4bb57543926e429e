/*
 * Pairs a board hash with the move chain to play from that position; SampleBase stores these and
 * finds them by hash.
 */
package com.GalreLix.Checkers.Autoplay;

import java.io.Serializable;

public class Sample implements Serializable {
    static final long serialVersionUID = 0L;

    int BoardHashCode;
    public ShortMove ShortMove;

    public Sample(int boardHC, ShortMove shortMove) {
        BoardHashCode = boardHC;
        ShortMove = shortMove;
    }
}
