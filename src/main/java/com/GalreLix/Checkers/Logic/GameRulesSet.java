/*
 * Bundles the rule switches for one checkers variant and keeps a fixed table of seven presets
 * chosen by index.
 */
package com.GalreLix.Checkers.Logic;

import java.util.ArrayList;
import java.util.List;

public class GameRulesSet implements java.io.Serializable {
    static final long serialVersionUID = 0L;
    
    public boolean LongDamkaMoves = true;
    public boolean CanEatBack = true;
    public boolean MustEat = true;
    public boolean MustEatMax = false;
    public boolean KingIfStop = false;
    public int BoardSize = 2;

    /**
     * getPreset hands out these shared instances, so changing a returned object alters the preset
     * for every later caller.
     */
    static List<GameRulesSet> presets = new ArrayList<GameRulesSet>() { {
        add( new GameRulesSet( true, true, true, false, false, 2 ) );
        add( new GameRulesSet( true, true, true, false, false, 2 ) );
        add( new GameRulesSet( true, true, true, true, true, 1 ) );
        add( new GameRulesSet( true, true, true, false, true, 2 ) );
        add( new GameRulesSet( false, false, true, false, true, 2 ) );
        add( new GameRulesSet( true, true, true, true, true, 2 ) );
        add( new GameRulesSet( true, true, true, true, true, 0 ) );
    }};

    /**
     * Indexes outside 0 to 6 throw IndexOutOfBoundsException.
     */
    public static GameRulesSet getPreset( int i ) {
        return presets.get(i);
    }

    /**
     * Arguments map to fields in declaration order.
     */
    public GameRulesSet(boolean longDamka, boolean canBack, boolean mustEat, boolean mustEatMax, boolean kingIfStop, int boardSize) {
        LongDamkaMoves = longDamka;
        CanEatBack = canBack;
        MustEat = mustEat;
        MustEatMax = mustEatMax;
        KingIfStop = kingIfStop;
        BoardSize = boardSize;
    };

    /**
     * Leaves the field defaults, which match presets 0 and 1.
     */
    public GameRulesSet() {

    }
}
