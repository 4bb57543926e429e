/*
 * Elo rating arithmetic: expected score, K factor, the rating change for one game, clamping to a
 * fixed range, and text formatting.
 */
package com.GalreLix.Checkers.Logic;

import java.text.DecimalFormat;

public class EloHelper {
	public static float MinValue = 500;
	public static float MaxValue = 10000;
	public static int DefaultValue = 1600;

	private static float CalculateExpectedPoint(float currentManElo, float oponentElo) {
		// Equal ratings give 0.5. An opponent 400 points higher gives 1 / (1 + 10) ≈ 0.091.
		float expectedPoint = (float) (1 / (1 + Math.pow(10, ((oponentElo - currentManElo) / 400.0))));
		return expectedPoint;
	}

	/**
	 * K is 30 for fewer than 30 games, 10 at a rating of 2400 or more, and 15 otherwise.
	 */
	private static double CalculateKoef(float currentManElo, int currentManChesscount) {
		int k;
		if (currentManChesscount < 30)
			k = 30;
		else if (currentManElo >= 2400)
			k = 10;
		else
			k = 15;
		return k;
	}

	/**
	 * Returns the change to add, not the new rating. Example: K 30 and a win (result 1) against an
	 * equal rating gives 30 * (1 - 0.5) = +15.
	 */
	public static float CalculateCurrentGameElo(float elo1, int gameCount, float elo2, float result) {
		return (float) (CalculateKoef(elo1, gameCount) * (result - CalculateExpectedPoint(elo1, elo2)));
	}

	public static float CheckAndRepairEloRange(float elo) {
		if (elo < MinValue)
			return MinValue;
		if (elo > MaxValue)
			return MaxValue;

		return elo;
	}

	/*
	 * Rounds the value to the nearest whole number.
	 */
	public static String FormatElo(float elo) {
		try {
			return "" + Math.round(elo);
		} catch (Exception e) {
			return "" + DefaultValue;
		}
	}

	/**
	 * Uses the default locale's separators and at most two fraction digits, so 15.456 becomes
	 * "15.46" where the locale uses a dot.
	 */
	public static String FormatEloDelta(float eloDelta) {
		try {
			DecimalFormat df2 = new DecimalFormat();
			df2.setMaximumFractionDigits(2);
			return df2.format(eloDelta);
		} catch (Exception e) {
		}
		return "0";
	}
}
