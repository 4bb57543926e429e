/*
 * Time helpers: a monotonic millisecond count since boot for measuring intervals, and a
 * time-of-day string for log lines.
 */
package app.transport;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Clock {

    public static long elapsedMillis() { return SystemClock.elapsedRealtime(); }

    public static String timestamp() {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss.SSS");
        return f.format(new Date());
    }
}
