/*
 * Initializes and reports the online statistics start date and related counters. A SinceDay of 0
 * marks the record as not yet set up. GetPlaysPerDay and GetSince read
 * GameGlobals.OnlineStatistics rather than their argument.
 */
package com.GalreLix.Checkers.Logic;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class OnlineStatisticsHelper {

	public static void CheckAndInitSinceAndKarma(OnlineStatistics OnlineStatistics) {
		try {
			// Calendar.DAY_OF_MONTH starts at 1, so a stored date never leaves SinceDay at 0.
			// SinceMonth keeps Calendar's 0-based month.
			if (OnlineStatistics.SinceDay == 0) {
				Calendar cal = Calendar.getInstance();
				OnlineStatistics.SinceDay = cal.get(Calendar.DAY_OF_MONTH);
				OnlineStatistics.SinceMonth = cal.get(Calendar.MONTH);
				OnlineStatistics.SinceYear = cal.get(Calendar.YEAR);

				final Random random = new Random();
				// MagicNumber is 1 to 10. Both intervals are one day in milliseconds (86400000)
				// plus 0 to 9 ms.
				OnlineStatistics.MagicNumber = random.nextInt(10) + 1;
				OnlineStatistics.m_TimeKillClaimCounter = OnlineStatistics.CryptInt(0);
				OnlineStatistics.m_InsultsClaimCounter = OnlineStatistics.CryptInt(0);
				OnlineStatistics.m_AvatarClaimCounter = 0;

				OnlineStatistics.ClaimInterval = random.nextInt(10) + 86400000;
				OnlineStatistics.DayInterval = random.nextInt(10) + 86400000;
			}
		} catch (Exception e) {

		}

	}

	public static String GetPlaysPerDay(OnlineStatistics OnlineStatistics) {
		try {
			int gameCount = GameGlobals.OnlineStatistics.GetVsRandomGameCount();

			Calendar date1 = Calendar.getInstance();
			// clear() zeroes the time fields, so the start point is midnight of the stored date.
			date1.clear();
			date1.set(Calendar.DAY_OF_MONTH, GameGlobals.OnlineStatistics.SinceDay);
			date1.set(Calendar.MONTH, GameGlobals.OnlineStatistics.SinceMonth);
			date1.set(Calendar.YEAR, GameGlobals.OnlineStatistics.SinceYear);

			Date dateSince = date1.getTime();
			Date dateNow = new Date();

			long diff = dateNow.getTime() - dateSince.getTime();
			// Whole days only. Example: 45 games over 10 days gives "4" through integer division,
			// and within the first day the full count is returned.
			long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

			if (days > 0) {
				return "" + (int) (gameCount / days);
			}

			return "" + gameCount;
		} catch (Exception e) {
		}

		return "0";
	}

	public static String GetSince(OnlineStatistics OnlineStatistics) {
		try {
			// The month is shown 1-based, in day/month/year order.
			String since = GameGlobals.OnlineStatistics.SinceDay + "/" + (GameGlobals.OnlineStatistics.SinceMonth + 1)
					+ "/" + GameGlobals.OnlineStatistics.SinceYear;
			return since;
		} catch (Exception ee) {

		}

		return "-";
	}
}
