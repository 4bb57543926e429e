/*
 * Holds a checkers position in an int grid indexed [x][y]: 0 is an unplayable square, 1 an empty
 * playable one, 2 and 4 a black man and king, 3 and 5 a white man and king, and playable squares
 * have x + y odd. Moves are written into the grid by applyMove and its variants;
 * applyMoveKeepingCaptured leaves captured pieces negated until resetNegatives clears them, and
 * mirrorBoard turns the position for the other side.
 */
package com.GalreLix.Checkers.Logic;

import android.graphics.Point;

import com.GalreLix.Checkers.Logic.Enums.FigureId;

public class Board implements java.io.Serializable {
    static final long serialVersionUID = 0L;

    public Board(int sizeX,int sizeY) {
        SizeY = sizeY;
        SizeX = sizeX;
        Board = new int[ SizeX ][ SizeY ];
        resetBoard();
    }

    /**
     * Piece totals are not copied and start at 0 in the new board.
     */
    public Board(Board copy) {
        SizeX = copy.SizeX;
        SizeY = copy.SizeY;
        Board = new int[ SizeX ][ SizeY ];
        for( int y = 0; y < SizeY; ++y )
        for( int x = 0; x < SizeX; ++x )
            Board[x][y] = copy.Board[x][y];
    }

    public int[][] Board;

    public int SizeX;
    public int SizeY;
    public int TotalBlackCount = 0;
    public int TotalWhiteCount = 0;

    /**
     * Square (1,0) gives (1+0+1)%2 == 0, so it becomes 1, playable and empty; (0,0) becomes 0.
     */
    public void resetBoard() {
        for( int y = 0; y < SizeY; ++y )
            for( int x = 0; x < SizeX; ++x )
                if ( (x + y + 1) % 2 == 0 )
                    Board[x][y] = 1;
                else
                    Board[x][y] = 0;
    }

    /**
     * Clears pieces that applyMoveKeepingCaptured left marked negative, making those squares empty.
     */
    public void resetNegatives() {
        for( int y = 0; y < SizeY; ++y )
            for( int x = 0; x < SizeX; ++x )
                if ( Board[x][y] < 0 )  Board[x][y] = 1;
    }

    /**
     * Joins the playable squares' values row by row without separators, appends extra and hashes
     * the text, so unplayable squares never affect the result.
     */
    public int boardHash( int extra ) {
        String str = "";
        for( int y = 0; y < SizeY; ++y )
            for( int x = 0; x < SizeX; ++x )
                if ( (x + y + 1) % 2 == 0 )
                    str += Board[x][y];
        return (str + extra).hashCode();
    }

    public Boolean isOwnPiece( Point p, boolean black ) {
        if ( black ) {
            if ( Board[p.x][p.y] == 2 ||
                 Board[p.x][p.y] == 4 ) return true;
        } else {
            if ( Board[p.x][p.y] == 3 ||
                 Board[p.x][p.y] == 5) return true;
           }
           return false;
    }

    /**
     * Ewho defaults to 1, the empty value, so only moves built with a captured piece count as
     * captures.
     */
    public Boolean isCapture( Move m ) {
        return m.Ewho != 1;
    }

    public Boolean isEmpty(  Point p ) {
        return Board[p.x][p.y] == 1;
    }

    /**
     * Returns early unless AppState.boardRenderer.rules has KingIfStop set; then white men on row
     * 0 become 5 and black men on the last row become 4.
     */
    public void kingPieces()
    {
        if ( !AppState.boardRenderer.rules.KingIfStop ) return;

        for( int x = 0; x < SizeX; ++x ) {
            if ( Board[x][0] == 3 ) {
                Board[x][0] = 5;
            }
        }
        for( int x = 0; x < SizeX; ++x ) {
            int y = SizeY - 1;
            if ( Board[x][y] == 2 ) {
                Board[x][SizeY - 1] = 4;
            }
        }
    }

    /**
     * Rotates the position 180 degrees, so (0,0) on 8x8 lands at (7,7), recoloring each value
     * through FigureId.ReversedColorFigureIds while reading from a copy of the old cells.
     */
    synchronized public void mirrorBoard() {
        Board old = new Board(this);
        Board = new int[old.SizeX][old.SizeY];
        resetBoard();
        for( int y = 0; y < SizeY; ++y )
            for (int x = 0; x < SizeX; ++x)
                Board[ SizeX - 1 - x ][ SizeY - 1 - y ] = FigureId.ReversedColorFigureIds[ old.Board[x][y] ];

    }

    public void applyMove( Move m ) {
        int pieceAfter = m.Who;
        if ( m.IsTransform ) pieceAfter = FigureId.TransformeFigure( pieceAfter );

        // A reversed capture puts the captured value Ewho back instead of emptying the square.
        if ( m.IsModal ) Board[m.Ex][m.Ey] = m.IsReversed? m.Ewho:  1;
        Board[m.FromX][m.FromY] = 1;
        Board[m.ToX][m.ToY] = pieceAfter;
    }

    public void applyMoveChain( Move m ) {
        applyMove( m );
        Move m2 = m.Continue;
        if ( m2 != null ) applyMoveChain( m2 );
    }

    public void applyMoveKeepingCaptured( Move m ) {
        int pieceAfter = m.Who;
        if ( m.IsTransform ) pieceAfter = FigureId.TransformeFigure( pieceAfter );

        // A captured 3 becomes -3, which neither isEmpty nor isOwnPiece accepts, so the square
        // counts as neither empty nor owned; values at or below 0 stay as they are.
        if ( m.IsModal ) {
            // the captured piece is kept on the board, marked negative
            int restored = Board[m.Ex][m.Ey] > 0? Board[m.Ex][m.Ey]*-1: Board[m.Ex][m.Ey];
            Board[m.Ex][m.Ey] = m.IsReversed? m.Ewho: restored;
        }
        Board[m.FromX][m.FromY] = 1;
        Board[m.ToX][m.ToY] = pieceAfter;
    }

    /**
     * Scans from the highest row and column for the first empty playable square; a full board
     * stays unchanged. addBlackPiece does the same from row 0 upward.
     */
    public void addWhitePiece() {
        for( int y = SizeY - 1; y >= 0; --y )
            for( int x = SizeX - 1; x >= 0; --x ) {
                if ( (x + y + 1) % 2 != 0 ) continue;
                if ( Board[x][y] == 1 ) {
                    Board[x][y] = 3;
                    return;
                }
            }
    }

    public void addBlackPiece() {
        for( int y = 0; y < SizeY; ++y )
            for( int x = 0; x < SizeX; ++x ) {
                if ( (x + y + 1) % 2 != 0 ) continue;
                if ( Board[x][y] == 1 ) {
                    Board[x][y] = 2;
                    return;
                }
            }
    }

    /**
     * With 8x8 and BoardFillLines 3, rows 0 to 2 get 12 black men and rows 5 to 7 get 12 white
     * men.
     */
    public void setupStart() {
        TotalBlackCount = TotalWhiteCount = 0;

        for( int y = 0; y < SizeY; ++y )
            for (int x = 0; x < SizeX; ++x) {
                if ((x + y + 1) % 2 == 0) {
                    if (y < AppState.settings.BoardFillLines) {
                        Board[x][y] = 2;
                        ++TotalBlackCount;
                    } else if (y >= SizeY - AppState.settings.BoardFillLines) {
                        Board[x][y] = 3;
                        ++TotalWhiteCount;
                    } else Board[x][y] = 1;
                } else Board[x][y] = 0;
            }
    }
}
