/*
 * Counts how often each distinct move chain was played from one board position and picks the most
 * frequent. add looks for an entry whose chain matches step by step and increments it, otherwise
 * appends a new entry with count 1. bestMove sorts the entries by count and returns the chain with
 * the highest count.
 */
package com.GalreLix.Checkers.Autoplay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoveTally {
    public PlainBoard board;
    public List countedMoves;

    public MoveTally(PlainBoard b) {
        countedMoves = new ArrayList();
        board = b;
    }

    /**
     * Orders entries by count alone, ascending, so sorting puts the most frequent chain last.
     */
    class MoveCount implements Comparable {
        public ShortMove move;
        public int count;
        public MoveCount(ShortMove mm, int c) { move = mm; count = c;}
        public int compareCount(MoveCount tally) {
            return count > tally.count ?
                    1 : count < tally.count ? -1 : 0;
        }
        public int compareTo(Object rhv) {
            return compareCount((MoveCount)rhv);
        }
    }

    /**
     * Matching compares whole chains with isSameSequence, so chains with the same first step but
     * different continuations get separate counts.
     */
    public void add(ShortMove sm) {
        for(Object obj : countedMoves) {
            var mc = (MoveCount)obj;
            if (mc.move.isSameSequence(sm)) {
                mc.count++;
                return;
            }
        }
        countedMoves.add(new MoveCount(sm, 1));
    }

    /**
     * Collections.sort is stable and sorts countedMoves in place, so among equal counts the entry
     * added last ends up last and is returned; an empty list makes get(-1) throw.
     */
    public ShortMove bestMove() {
        Collections.sort(countedMoves);
        return ((MoveCount)(countedMoves.get(countedMoves.size()-1))).move;
    }
}
