/*
 * Counts down in whole seconds on a java.util.Timer background thread, calling onTick each second
 * while time remains and onFinish once when it runs out, after which the timer cancels itself.
 */
package com.GalreLix.Checkers.Logic;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer
{
    Timer timer;
    Runnable onTick;
    Runnable onFinish;
    final int tickMillis = 1000;
    int remainingMillis;

    public CountdownTimer(int seconds, Runnable onTick, Runnable onFinish)
    {
        this.onTick = onTick;
        this.onFinish = onFinish;
        this.remainingMillis = seconds * 1000;
    }

    public void start()
    {
        // remainingMillis is set only in the constructor, so calling start again after stop
        // continues from the time left rather than from the full count.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // For 3 seconds: 2000 ms are left after the first second and onTick runs, 1000 ms
                // after the second and onTick runs, 0 after the third and onFinish runs. Both
                // callbacks run on the timer thread, not the UI thread.
                remainingMillis -= tickMillis;
                if (remainingMillis <= 0)
                {
                    onFinish.run();
                    stop();
                }
                else
                    onTick.run();
            }
        }, tickMillis, tickMillis);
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

    public int getRemainingSeconds()
    {
        return remainingMillis / 1000;
    }
}
