/*
 * Computes Elo rating changes. ratingChange multiplies a K-factor, chosen from games played and
 * current rating, by the gap between the actual game score and the score expected from the two
 * ratings. clampRating keeps a rating between minRating and maxRating, and the two format methods
 * turn a rating into display text.
 */
package com.GalreLix.Checkers.Logic;

import java.text.DecimalFormat;

public abstract class EloRating
{
    //************************************ PUBLIC FIELDS **************************************
    public static int defaultRating = 1600;
    public static float minRating = 500;
    public static float maxRating = 10000;
    //*****************************************************************************************

    //*************************************** METHODS *****************************************
    public static float ratingChange(float playerRating, int gamesCount, float opponentRating, float gameScore)
    {
        // Example: a player with fewer than 30 games gets K 30, so a win (score 1) against an
        // equal rating yields 30 * (1 - 0.5) = +15, and a loss yields -15.
        double kFactor = kFactor(playerRating, gamesCount);
        float expectedScore = expectedScore(playerRating, opponentRating);
        return (float)(kFactor * (gameScore - expectedScore));
    }

    private static float expectedScore(float playerRating, float opponentRating)
    {
        // Equal ratings give 0.5. A 1600 player facing 2000 gets 1 / (1 + 10^(400/400)) = 1/11,
        // about 0.09.
        return (float)(1 / (1 + Math.pow(10, (opponentRating - playerRating) / 400.0)));
    }

    private static double kFactor(float playerRating, int gamesCount)
    {
        // Fewer than 30 games gives 30 whatever the rating; after that, a rating of 2400 or more
        // gives 10 and anything lower gives 15.
        if (gamesCount < 30)
        {
            return 30;
        }
        else if (playerRating >= 2400)
        {
            return 10;
        }
        else
        {
            return 15;
        }
    }

    public static float clampRating(float rating)
    {
        if(rating < minRating)
            rating = minRating;

        if(rating > maxRating)
            rating = maxRating;

        return rating;
    }

    public static String formatRoundedRating(float rating)
    {
        try
        {
            return "" + Math.round(rating);
        }
        catch(Exception e)
        {
        }

        return "" + defaultRating;
    }

    public static String formatRating(float rating)
    {
        try
        {
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            // DecimalFormat follows the default locale and keeps up to two decimals, so 1612.5
            // shows as "1,612.5" in an English locale.
            return df.format(rating);
        }
        catch(Exception e)
        {
        }

        return "0";
    }
    //*****************************************************************************************

}
