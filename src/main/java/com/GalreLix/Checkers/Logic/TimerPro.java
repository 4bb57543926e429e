/*
 * Countdown timer with one-second steps that runs onTick each second and onElapsed once the
 * remaining time reaches zero, then cancels itself. Nothing counts until Start is called, and Stop
 * may be called any number of times.
 */
package com.GalreLix.Checkers.Logic;

import java.util.Timer;
import java.util.TimerTask;

public class TimerPro {

    /**
     * Remaining time in milliseconds, reduced by 1000 on each tick from the java.util.Timer
     * background thread.
     */
    int m_TotalIntervalMs;
    final int TickIntervalMs = 1000;//every second
    Timer m_Timer;
    Runnable m_OnTick;
    Runnable m_OnElapsed;

    /**
     * Whole seconds left, truncated toward zero.
     */
    public int TimeSec() {
        return m_TotalIntervalMs / 1000;
    }

    public TimerPro(int intervalSec, Runnable onTick, Runnable onElapsed) {
        m_OnTick = onTick;
        m_OnElapsed = onElapsed;
        m_TotalIntervalMs = intervalSec * 1000;
    }

    /**
     * The first tick comes one second after Start and repeats every second on the Timer's own
     * thread, so both callbacks run off the calling thread.
     */
    public void Start() {
        m_Timer = new Timer();
        m_Timer.schedule(new TimerTask() {
            @Override
            public void run() {
                m_TotalIntervalMs -= TickIntervalMs;
                // E.g. with 3 seconds, ticks leave 2000 and then 1000, each running onTick, and
                // the next reaches 0 and runs onElapsed, so onTick runs intervalSec - 1 times. A
                // start value of 0 or less elapses on the first tick.
                if (m_TotalIntervalMs <= 0) {
                    m_OnElapsed.run();
                    Stop();
                } else {
                    m_OnTick.run();
                }
            }
        }, TickIntervalMs, TickIntervalMs);
    }

    public void Stop() {
        // Returns at once when the timer was never started or has already stopped; setting the
        // field to null afterwards lets this check catch repeated calls.
        try {
            if (m_Timer == null) {
                return;
            }
            m_Timer.cancel();
            m_Timer = null;
        } catch (Exception e) {

        }
    }
}
