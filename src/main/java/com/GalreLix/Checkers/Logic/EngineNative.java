package com.GalreLix.Checkers.Logic;

import java.util.List;

/**
 * If the native engine library is absent, loaded stays false and findEngineMove returns null.
 */
public abstract class EngineNative {
    static boolean loaded;
    static { try { System.loadLibrary("engine"); loaded = true; } catch (Throwable e) { } }

    final private static int player1Piece = 2;     // black
    final private static int player2Piece = 3;     // white
    final private static int player1King  = 4;
    final private static int player2King  = 5;

    /**
     * Empty, unplayable and negative codes all map to 0.
     */
    static int mapPieceToEngine( int internal ) {
        switch ( internal ) {
            case player2Piece: return 5;
            case player2King:  return 9;
            case player1Piece: return 6;
            case player1King:  return 10;
        }
        return 0;
    }

    /**
     * Assumes 8x8. Entry i reads Board[y][x] with y counting down from 7, so i=0 reads
     * Board[7][0]. Returns null when the engine finds no move, when no listed move matches, or on
     * any exception, or when the library is not loaded.
     */
    static public Move findEngineMove( Board board, Boolean player1, int level, List moves ) {
        if ( !loaded ) return null;
        try
        {
            int boardEngine[] = new int[64];
            int i = 0;
            for( int y = 7; y >= 0; --y )
            for( int x = 0; x < 8; ++x, ++i) {
                boardEngine[i] = mapPieceToEngine( board.Board[y][x] );
            }
            boolean whiteP = !player1;
            // The engine fills from x, from y, to x, to y; index 4 is -1 when there is no move.
            int moveArray[] = new int[5];

            queryBestMove( boardEngine, whiteP? 1: 2, level, moveArray );
            if ( moveArray[4] == -1 ) return null;

            for( Object m0 : moves ) {
                Move m = (Move)m0;
                Move m2 = new Move(m);
                // The copy constructor drops Continue, so it is set here to walk to the chain's
                // final step.
                m2.Continue = m.Continue;
                while ( m2.Continue != null ) m2 = m2.Continue;
                // Columns are mirrored (7 - x); matching uses the first step's start and the last
                // step's end.
                if ( m.FromX == 7 - moveArray[0] &&
                     m.FromY == moveArray[1] &&
                     m2.ToX == 7 - moveArray[2] &&
                     m2.ToY == moveArray[3] )
                    return m;
            }
            return null;
        } catch(Exception e) { }
        return null;
    }

    static String queryBestMove( int[] board, int whiteP, int level, int[] move ) {
        return get_best_move_ex( board, whiteP, level, move);
    }

    static native String get_best_move_ex( int[] board, int whiteP, int level, int[] move);
}
