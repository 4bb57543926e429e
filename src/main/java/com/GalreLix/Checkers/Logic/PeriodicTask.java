/*
 * Runs an action repeatedly on a java.util.Timer background thread: start schedules the first run
 * after one period and then one every periodMillis, and stop cancels the timer.
 */
package com.GalreLix.Checkers.Logic;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTask
{
    Timer timer;
    Runnable action;
    int periodMillis;

    public PeriodicTask(Runnable action, int periodMillis)
    {
        this.action = action;
        this.periodMillis = periodMillis;
    }

    public void start()
    {
        timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                action.run();
            }
        };
        // Timer.schedule rejects a period of zero or less with IllegalArgumentException.
        timer.schedule(task, periodMillis, periodMillis);
    }

    public void stop()
    {
        try
        {
            if(timer == null)
                return;

            timer.cancel();
            timer = null;
        }
        catch(Exception e)
        {
        }
    }
}
