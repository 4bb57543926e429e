/*
 * Integer codes for cell contents and move-highlight markers, with helpers that classify a piece
 * code, swap its colour, and promote or demote it. Piece codes sit together from 2 to 5, and the
 * range check relies on that, while markers use 10 to 14.
 */
package com.GalreLix.Checkers.Logic.Enums;

public class FigureId {//идентификаторы клеток и фигур (в том числе дамок)

    public static final int WhiteEmpty = 0;
    public static final int Empty = 1;
    public static final int BlackSha = 2;
    public static final int WhiteSha = 3;
    public static final int BlackDamka = 4;
    public static final int WhiteDamka = 5;
    public static final int MustMoveFrom = 11;
    public static final int MustMoveTo = 13;
    public static final int CanMoveFrom = 10;
    public static final int CanMoveTo = 12;
    public static final int CanMoveToInOneTouch = 14;
    /**
     * Indexed by a cell code 0 to 5, it gives the same cell with colours swapped and leaves both
     * empty codes unchanged; e.g. index 2 (BlackSha) yields 3 (WhiteSha). Marker codes 10 and
     * above lie past its six entries and would throw ArrayIndexOutOfBoundsException.
     */
    public static int[] ReversedColorFigureIds = {
            WhiteEmpty,

            Empty, //simple Empty cell
            WhiteSha,
            BlackSha,
            WhiteDamka,
            BlackDamka,
    };

    /**
     * Relies on the piece codes running without gaps from BlackSha (2) to WhiteDamka (5), so empty
     * cells and markers 10 to 14 give false.
     */
    public static boolean IsFigure(int Id) {
        return Id >= BlackSha && Id <= WhiteDamka;
    }

    /**
     * Every non-white code gives false, including empty cells and markers, so false does not imply
     * a black piece.
     */
    public static boolean IsWhite(int Id) {
        return Id == WhiteDamka || Id == WhiteSha;
    }

    /**
     * Only the four piece codes are swapped; WhiteEmpty, Empty and all markers collapse to Empty
     * (1), so the result cannot be mapped back to the input.
     */
    public static int InverseColor(int Id) {
        switch (Id) {
            case WhiteDamka:
                return BlackDamka;
            case BlackDamka:
                return WhiteDamka;
            case WhiteSha:
                return BlackSha;
            case BlackSha:
                return WhiteSha;
            default:
                return Empty;//другое не попадает
        }

    }
    /**
     * Toggles a piece between its plain and Damka form of the same colour; e.g. WhiteSha (3) gives
     * WhiteDamka (5), and 5 gives 3 again, while non-piece codes give Empty.
     */
    public static int TransformeFigure(int id) {//превращение шашки в дамку и дамки обратно в шашку
        switch (id) {
            case FigureId.WhiteSha:
                return FigureId.WhiteDamka;
            case FigureId.BlackSha:
                return FigureId.BlackDamka;
            case FigureId.WhiteDamka:
                return FigureId.WhiteSha;
            case FigureId.BlackDamka:
                return FigureId.BlackSha;
            default:
                return FigureId.Empty;
        }

    }
}
