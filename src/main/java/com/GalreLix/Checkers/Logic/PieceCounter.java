package com.GalreLix.Checkers.Logic;

// Counter
public class PieceCounter
{
    public int sideOneMen;
    public int sideOneKings;

    public int sideTwoMen;
    public int sideTwoKings;

    public boolean sideOneLastKing;
    public boolean sideTwoLastKing;

    public int sideOneTotal()
    {
        return sideOneMen+ sideOneKings;
    }

    public int sideTwoTotal()
    {
        return sideTwoMen + sideTwoKings;
    }

    public PieceCounter(Board board)
    {
        for(int y=0; y<board.SizeY;y++)
            for(int x=0; x<board.SizeX;x++)
                if((x+y+1)%2==0)
                {
                    // Cell values: 2 and 4 belong to side one, 3 and 5 to side two
                    switch(board.Board[x][y])
                    {
                        case 2:
                            sideOneMen++;
                            break;
                        case 4:
                            sideOneKings++;
                            break;
                        case 3:
                            sideTwoMen++;
                            break;
                        case 5:
                            sideTwoKings++;
                            break;
                    }
                }

        // The last-king flags are set only when a side is down to exactly one king and no men.
        if (sideOneKings==1 && sideOneMen ==0)
            sideOneLastKing = isAloneOnMainDiagonal(board,4);

        if(sideTwoKings==1 && sideTwoMen ==0)
            sideTwoLastKing = isAloneOnMainDiagonal(board,5);
    }

    /**
     * True when the cells (x, SizeY-1-x) hold exactly one pieceType and are otherwise all empty.
     * The diagonal ends at the shorter side (x < 8 on 10x8).
     */
    public static boolean isAloneOnMainDiagonal(Board board,int pieceType)
    {
        int countKing=0;

        // Looks along the diagonal; 1 is an empty cell
        for(int x=0;x<Math.min(board.SizeX, board.SizeY);x++)
        {
            if( board.Board[x][board.SizeY-1-x] == pieceType)
                countKing++;
            if(board.Board[x][board.SizeY-1-x] != 1 &&
                    board.Board[x][board.SizeY-1-x] != pieceType)
                return false;
        }

        if(countKing!=1)
            return false;

        return true;
    }

}
