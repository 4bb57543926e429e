/*
 * Resolves the main and reserved server host names to IP address strings and caches them in static
 * fields that OnlineSession reads when it chooses a server. resolveServers works on a background
 * thread. It runs each lookup through an AsyncTask and waits up to 2.4 seconds for it. Afterwards
 * it starts onFound on a new thread if at least one address is known, or posts onFailed to the
 * activity's UI thread if neither is.
 */
package net.melroro;

import android.app.Activity;
import android.os.AsyncTask;

import com.GalreLix.Checkers.Logic.AppState;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

public abstract class HostResolver {

    // Кэш найденных адресов — повторно не резолвим
    public static String mainServer;
    public static String reservedServer;

    /**
     * Both addresses must be known here, while resolveServers already reports success when only
     * one is.
     */
    public static boolean isResolved() {
        return mainServer != null && reservedServer != null;
    }

    /**
     * Резолвит оба хоста в отдельном потоке.
     * onFound — запускается в новом потоке, если хотя бы один хост зарезолвлен.
     * onFailed — вызывается на UI-потоке, если оба не зарезолвились.
     */
    public static void resolveServers(final Activity activity, final Runnable onFound, final Runnable onFailed) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Резолвим main
                try {
                    // Only a host still missing from the cache is looked up, so a repeated call
                    // retries just the failures.
                    if (mainServer == null) {
                        // A timeout or exception skips the assignment, and a failed lookup returns
                        // null. Either way the field stays null, so the next call tries that host
                        // again.
                        mainServer = new DnsLookupTask().execute(AppState.mainServerHost).get(2400, TimeUnit.MILLISECONDS);
                    }
                } catch (Exception e) {
                    // не зарезолвился
                }
                // Резолвим reserved
                try {
                    if (reservedServer == null) {
                        reservedServer = new DnsLookupTask().execute(AppState.reservedServerHost).get(2400, TimeUnit.MILLISECONDS);
                    }
                } catch (Exception e) {
                    // не зарезолвился
                }

                if (mainServer != null || reservedServer != null) {
                    new Thread(onFound).start();
                } else {
                    activity.runOnUiThread(onFailed);
                }
            }
        }).start();
    }

    public static class DnsLookupTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Only the first parameter is resolved, and the result is the textual address, for
                // example a dotted IPv4 string.
                return InetAddress.getByName(params[0]).getHostAddress();
            } catch (Exception e) {
                // A null result tells the caller that this host did not resolve.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
