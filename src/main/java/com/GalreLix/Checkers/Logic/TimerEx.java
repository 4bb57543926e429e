/*
 * Runs a Runnable repeatedly on java.util.Timer's background thread, first after one interval and
 * then every interval milliseconds. Start makes a new Timer each time, and Stop cancels it and
 * clears the reference.
 */
package com.GalreLix.Checkers.Logic;

import java.util.Timer;
import java.util.TimerTask;

public class TimerEx {
	Timer m_timer;

	Runnable m_task;
	int m_interval;

	public TimerEx(Runnable task, int interval) {
		m_task = task;
		m_interval = interval;
	}

	public void Start() {
		m_timer = new Timer();

		m_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				m_task.run();
			}
		}, m_interval, m_interval);
	}

	/**
	 * Does nothing when not started. cancel() lets a run already in progress finish.
	 */
	public void Stop() {
		try {
			if (m_timer == null)
				return;
			m_timer.cancel();
			m_timer = null;
		} catch (Exception ee) {
		}
	}
}
