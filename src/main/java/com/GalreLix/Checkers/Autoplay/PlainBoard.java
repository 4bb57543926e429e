/*
 * Reduces a board grid to a single hash of its cell values, so positions can be compared and
 * stored by that number.
 */
package com.GalreLix.Checkers.Autoplay;

import java.io.Serializable;
import java.util.Arrays;

// Saveable key of current board
public class PlainBoard implements Serializable {
    static final long serialVersionUID = 0L;

    int HashCode;

    public PlainBoard(int[][] board, int sx, int sy) {
        byte[] objArray = new byte[sx * sy];
        for (int i = 0; i < sx; i++) {
            for (int j = 0; j < sy; j++) {
                // Cell (i, j) goes to index j * sx + i, so on an 8x8 board cell (2, 1) lands at
                // index 10.
                objArray[j * sx + i] = (byte) board[i][j];
            }
        }
        HashCode = Arrays.hashCode(objArray);
    }

    public int getHashCode() {
        return HashCode;
    }

    /**
     * Only the stored hashes are compared, not the cells.
     */
    public boolean isSameBoard(PlainBoard other) {
        return HashCode == other.HashCode;
    }
}
