/*
 * Describes one step of a checkers move: source, destination, moving piece, and for a capture the
 * captured square and piece, with further steps of a multi-capture linked through Continue. Chains
 * are walked recursively for length and total power, compared step by step, rendered as notation,
 * and flipped by mirror to match Board.mirrorBoard; reverse turns a step into its undo for
 * Board.applyMove.
 */
package com.GalreLix.Checkers.Logic;

import com.GalreLix.Checkers.Logic.Enums.FigureId;
import app.game.PieceConstants;

public class Move implements java.io.Serializable {
    static final long serialVersionUID = 0L;

    public Move(int sx, int sy, int tx, int ty, int power, int who, boolean transformed ) {
        FromX = sx; FromY = sy;
        ToX = tx; ToY = ty;
        Power = power;
        OrigPower = power;
        Who = who;
        IsTransform = transformed;
        updateDir();
    }

    public Move(int sx, int sy, int tx, int ty, int power, int who, boolean transformed, int ewhat, int estx, int esty ) {
        this( sx, sy, tx, ty, power, who, transformed);
        IsModal = true;
        Ex = estx;
        Ey = esty;
        Ewho = ewhat;
    }

    /**
     * Encodes the diagonal: rightward gives 3 if y grows and 2 otherwise, leftward gives 4 or 1;
     * (2,5) to (3,4) gives 2.
     */
    void updateDir() {
        if ( ToX > FromX )
          Dir = ToY > FromY? 3: 2; else
          Dir = ToY > FromY? 4: 1;
    }

    /**
     * Continue, OrigPower, AdvPower and Length are not copied, so callers needing the chain set
     * Continue themselves, as findEngineMove does.
     */
    public Move(Move m) {
        FromX = m.FromX; FromY = m.FromY;
        ToX = m.ToX; ToY = m.ToY;
        Power = m.Power;
        IsModal = m.IsModal;
        IsTransform = m.IsTransform;
        IsReversed = m.IsReversed;
        Ex = m.Ex;
        Ey = m.Ey;
        Ewho = m.Ewho;
        Dir = m.Dir;
        Who = m.Who;

        updateDir();
    }

    public int OrigPower = PieceConstants.none;
    public int Power = PieceConstants.none;
    public int AdvPower = 0;
    public int Dir = 0;

    public int FromX;
    public int FromY;
    public int ToX;
    public int ToY;
    public int Ex;
    public int Ey;
    public int Ewho = 1;
    public int Who;
    public int Length = 1;

    public Move Continue = null;

    public boolean IsModal = false;       // move captures the piece at Ex, Ey
    public boolean IsTransform = false;    // has to transformed piece after move
    public boolean IsReversed = false;

    public int getChainLength() {
        if ( Continue == null ) return 1;
        return Continue.getChainLength() + 1;
    }

    public float getTotalPower() {
        if ( Continue == null ) return Power + AdvPower;
        return Power + AdvPower + Continue.getTotalPower();
    }

    /**
     * Both chains advance together; if one ends first the null check returns false, and only when
     * both end at once is the move the same. Pieces are not compared.
     */
    public boolean isSameMove( Move o ) {
        if ( FromX == o.FromX && FromY == o.FromY &&
        ToX == o.ToX && ToY == o.ToY ) {
            Move one = this;
            Move two = o;
            while( true ) {
                one = one.Continue;
                two = two.Continue;

                if ( one == null || two == null ) return one == two;
                if ( one.FromX != two.FromX || one.FromY != two.FromY ||
                        one.ToX != two.ToX || one.ToY != two.ToY ) return false;
            }
        }
        return false;
    }

    /**
     * On 8x8, (2,5) becomes (5,2); Ex and Ey are flipped even when nothing is captured.
     */
    public void mirror(int sizeX, int sizeY) {
        FromX = sizeX - 1 - FromX;
        FromY = sizeY - 1 - FromY;
        ToX = sizeX - 1 - ToX;
        ToY = sizeY - 1 - ToY;

        Ex = sizeX - 1 - Ex;
        Ey = sizeY - 1 - Ey;
        Who = FigureId.InverseColor( Who );
        Ewho = FigureId.InverseColor( Ewho );

        updateDir();
    }

    /**
     * Marks the move so applyMove and applyMoveKeepingCaptured restore the captured piece. Affects
     * this step only.
     */
    public void reverse() {
        IsReversed = true;
        int t = FromX; FromX = ToX; ToX = t;
               t = FromY; FromY = ToY; ToY = t;
        if ( IsTransform ) Who = FigureId.TransformeFigure( Who );
    }

    /**
     * Assumes 8 columns and rows; the rank uses 7 - y, so FromX 2, FromY 5 gives c3, or f6 when
     * mirrored. Later chain steps add only ':' and their destination, as in c3:e5:g3.
     */
    public String toNotation( boolean mirror ) {
        char [] xs;
        char [] ys;
        if ( mirror ) { xs = "hgfedcba".toCharArray(); ys = "87654321".toCharArray(); } else { xs = "abcdefgh".toCharArray(); ys = "12345678".toCharArray(); }
        Move m0 = this;
        String res = "";
        res += xs[m0.FromX];
        res += ys[7 - m0.FromY];

        res += IsModal? ":": "-";
        res += xs[ToX];
        res += ys[7 - ToY];

        for(;;) {
            m0 = m0.Continue;
            if ( m0 == null ) break;
            res += ":" + xs[m0.ToX] + ys[7 - m0.ToY];
        }
        return res;
    }
}
