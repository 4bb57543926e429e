/*
 * Counts pieces by board id on cells where x + y is odd: 3 and 5 for white, 2 and 4 for black.
 * When a side's only piece is a single id 4 or 5 with no id 2 or 3 pieces, the constructor checks
 * whether that piece stands alone on the long diagonal. The NotOnMainRoad flags are not set by
 * this code.
 */
package com.GalreLix.Checkers.Logic;

public class FiguresCounter {

	public int Whites;

	public int Blacks;

	public int WhiteDamas;

	public int BlackDamas;

	/*
	 * "Main road" is the long diagonal Board[x][SizeY - 1 - x].
	 */
	public boolean OnlyOneBlackDamasOnMainRoad;
	public boolean OnlyOneWhiteDamasOnMainRoad;

	public boolean OnlyOneBlackDamasNotOnMainRoad;
	public boolean OnlyOneWhiteDamasNotOnMainRoad;

	public int TotalsWhites() {
		return Whites + WhiteDamas;
	}

	public int TotalsBlacks() {
		return Blacks + BlackDamas;
	}

	public FiguresCounter(Board board) {
		for (int y = 0; y < board.SizeY; y++) {
			for (int x = 0; x < board.SizeX; x++) {
				// Cells where x + y is even are skipped, so pieces on them are never counted.
				if ((x + y + 1) % 2 != 0) {
					continue;
				}
				int valueId = board.Board[x][y];
				switch (valueId) {
				case 3:
					Whites++;
					break;
				case 5:
					WhiteDamas++;
					break;
				case 2:
					Blacks++;
					break;
				case 4:
					BlackDamas++;
					break;
				default:
					break;
				}
			}
		}

		// The diagonal check runs only when black has exactly one id-4 piece and no id-2 pieces.
		// Otherwise the flag stays false.
		if (BlackDamas == 1) {
			if (Blacks == 0) {
				OnlyOneBlackDamasOnMainRoad = FiguresCounter.HaveSingleFigureOnMainRoad(board, 4);
			}
		}

		if (WhiteDamas == 1) {
			if (Whites == 0) {
				OnlyOneWhiteDamasOnMainRoad = FiguresCounter.HaveSingleFigureOnMainRoad(board, 5);
			}
		}
	}

	/**
	 * Walks Board[x][SizeY - 1 - x] for each x. It returns false as soon as a cell holds anything
	 * other than 1 or figureId, and returns true only if exactly one cell holds figureId. For
	 * example, two matches give false.
	 */
	public static boolean HaveSingleFigureOnMainRoad(Board board, int figureId) {
		int count = 0;
		int boardSize = board.SizeY;
		for (int x = 0; x < board.SizeX; x++) {
			if (board.Board[x][boardSize - 1 - x] == figureId) {
				count++;
			}
			if (board.Board[x][boardSize - 1 - x] == 1) {
				continue;
			}
			if (board.Board[x][boardSize - 1 - x] == figureId) {
				continue;
			}
			return false;
		}
		return count == 1;
	}
}
