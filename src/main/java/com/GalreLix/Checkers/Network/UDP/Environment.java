/*
 * Clock helpers: CurrentTime returns Android's monotonic milliseconds since boot, and Time formats
 * the local wall-clock time from hours down to milliseconds.
 */
package com.GalreLix.Checkers.Network.UDP;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Environment {

    public static long CurrentTime() {
        return SystemClock.elapsedRealtime();
    }

    public static String Time() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        return sdf.format(new Date());
    }
}
