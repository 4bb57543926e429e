/*
 * Helpers for the online statistics record. initStatistics fills in its start date and randomised
 * counters once, and the two text methods turn that start date into display strings: the average
 * games per day and the start date itself. Each method catches every exception, falling back to
 * leaving the record unchanged, to "0" or to "-".
 */
package com.GalreLix.Checkers.Logic;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public abstract class StatisticsUtils
{
    public static void initStatistics(OnlineStatistics onlineStatistics)
    {
        try
        {
            // SinceDay 0 marks an uninitialised record. Calendar days run from 1 to 31, so after
            // one pass this block does not run again for that record.
            if (onlineStatistics.SinceDay == 0)
            {
                Calendar cal = Calendar.getInstance();
                onlineStatistics.SinceDay = cal.get(Calendar.DAY_OF_MONTH);
                onlineStatistics.SinceMonth = cal.get(Calendar.MONTH);
                onlineStatistics.SinceYear = cal.get(Calendar.YEAR);

                Random r = new Random();
                // MagicNumber falls in 1 to 10; both intervals are one day in milliseconds
                // (86400000) plus 0 to 9 ms.
                onlineStatistics.MagicNumber = r.nextInt(10) + 1;
                onlineStatistics.m_TimeKillClaimCounter = onlineStatistics.encodeClaimCounter(0);
                onlineStatistics.m_InsultsClaimCounter = onlineStatistics.encodeClaimCounter(0);
                onlineStatistics.m_AvatarClaimCounter = 0;
                onlineStatistics.ClaimInterval = 86400000 + r.nextInt(10);
                onlineStatistics.DayInterval = 86400000 + r.nextInt(10);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Reads the shared AppState.onlineStatistics for both the game total and the start date, as
     * startDateText does.
     */
    public static String averagePerDayText(OnlineStatistics onlineStatistics)
    {
        try
        {
            // Init base statistics date
            int GamesSum = AppState.onlineStatistics.getGamesSum();

            Calendar cal = Calendar.getInstance();
            // clear() zeroes the time fields, so the start is local midnight of that day, and
            // DAYS.convert truncates to whole days elapsed. Example: 45 games over 10 days gives
            // "4", and less than one full day returns the plain total.
            cal.clear();
            cal.set(Calendar.DAY_OF_MONTH, AppState.onlineStatistics.SinceDay);
            cal.set(Calendar.MONTH, AppState.onlineStatistics.SinceMonth);
            cal.set(Calendar.YEAR, AppState.onlineStatistics.SinceYear);
            Date date = cal.getTime();

            Date currentDate = new Date();

            long diff = currentDate.getTime() - date.getTime();

            long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            if (days > 0)
                return "" + ((int)(GamesSum / days));
            else
                return "" + (GamesSum);
        }
        catch (Exception e)
        {

        }

        return "0";
    }

    public static String startDateText(OnlineStatistics onlineStatistics)
    {
        try
        {
            // Calendar months are 0-based, hence the +1: SinceDay 5 with SinceMonth 2 shows as
            // "5/3/" followed by the year.
            return "" + AppState.onlineStatistics.SinceDay + "/" +
                    (AppState.onlineStatistics.SinceMonth + 1) + "/" +
                    AppState.onlineStatistics.SinceYear;
        }
        catch (Exception e)
        {

        }

        return "-";
    }
}
