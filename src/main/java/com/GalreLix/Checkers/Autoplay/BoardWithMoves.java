/*
 * Groups, for one board position, each distinct move sequence seen from it with the number of
 * times it was seen, so the most frequent sequence can be chosen for that position.
 */
package com.GalreLix.Checkers.Autoplay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoardWithMoves {
    public PlainBoard PlainBoard;
    public List<MoveCounter> ShortMoveList = new ArrayList<>();

    public BoardWithMoves(PlainBoard pb)
    {
        PlainBoard = pb;
    }

    /**
     * Sequences equal under isSameSequence share one counter; a sequence not seen before gets a
     * new counter starting at 1.
     */
    public void AddShortMove(ShortMove m)
    {
        for (MoveCounter mc:ShortMoveList) {
            ShortMove mc_m = mc.Move;
            if (mc_m.isSameSequence(m)){
                mc.Count++;
                return;
            }
        }

        ShortMoveList.add(new MoveCounter(m, 1));
    }

    /**
     * Sorting ascending by Count puts the most frequent sequence last; Collections.sort is stable,
     * so among equal counts the latest added wins. An empty list throws IndexOutOfBoundsException.
     */
    public ShortMove GetBestShortMove()
    {
        Collections.sort(ShortMoveList);

        return ShortMoveList.get(ShortMoveList.size()-1).Move;
    }

    class MoveCounter implements Comparable
    {
        public ShortMove Move;
        public int Count;

        public MoveCounter(ShortMove move, int count)
        {
            Move = move;
            Count = count;
        }

        /**
         * Returns 1, -1 or 0 so Collections.sort orders counters by ascending Count.
         */
        public int compareByCount(MoveCounter mc)
        {
            if (Count > mc.Count)
                return 1;
            else if (Count < mc.Count)
                return -1;
            else
                return 0;
        }

        @Override
        public int compareTo(Object o) {
            return compareByCount((MoveCounter)o);
        }
    }
}
