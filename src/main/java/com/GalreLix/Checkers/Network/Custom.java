/*
 * Holds fixed server endpoints and timeouts, and resolves the two server host names into IP
 * addresses kept in shared static fields. ResolveServerIPAdressesAndExecute runs on its own
 * thread, resolves each still-unknown host through an AsyncTask and waits up to
 * ResolveServerIPTimeoutMs for it. It then posts one of two callbacks to the activity's UI thread.
 * Online reads the resolved addresses whenever it selects a server.
 */
package com.GalreLix.Checkers.Network;

import android.app.Activity;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

public class Custom
{
	public static String MainServerIPAddress;
	
	public static String ReservedServerIPAddress;

    public static final String MainServerHost = "checkers-main.example";
    
    public static final String ReservedServerHost = "checkers-reserve.example";

    public static final int MainServerPort = 55555;
    
    public static final int ReservedServerPort = 55555;

    public static final int ResolveServerIPTimeoutMs = 2400;
    
    public static final int TryReturnToMainServerIntervalSeconds = 20;
    
    public static final int CheckInternetTimeoutSec = 2;

    public static final int WaitBeforeCanCancelSec = 8;

    public static final int SelectNetworkTimeoutSec = 3;
    
    public static final int CompatibleServerVersion = 8;
    
    /**
     * True only when both hosts resolved; a run that resolves just one still calls onResolved, so
     * this can be false afterwards.
     */
    public static boolean IsResolvedServerIPAdresses()
    {
    	return MainServerIPAddress != null && ReservedServerIPAddress != null;
    }

	public static void ResolveServerIPAdressesAndExecute(final Activity activity, final Runnable onResolved, final Runnable onFailed)
	{
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Hosts already resolved are skipped, so a repeat call retries only the
					// missing ones; a timeout or lookup error leaves the field null. In the worst
					// case both waits expire, about 2 × 2400 = 4800 ms before a callback.
					if (MainServerIPAddress == null)
					{
						MainServerIPAddress =
							new TaskGetIPByHost().execute(MainServerHost).get(ResolveServerIPTimeoutMs, TimeUnit.MILLISECONDS);
					}
				}
				catch (Exception e)
				{
				}

				try
				{
					if (ReservedServerIPAddress == null)
					{
						ReservedServerIPAddress =
							new TaskGetIPByHost().execute(ReservedServerHost).get(ResolveServerIPTimeoutMs, TimeUnit.MILLISECONDS);
					}
				}
				catch (Exception e)
				{
				}
				
				if(MainServerIPAddress==null && ReservedServerIPAddress==null)
				{
					activity.runOnUiThread(onFailed);
				}
				else
				{
					activity.runOnUiThread(onResolved);
				}
			}
		});

		thread.start();
	}

	public static class TaskGetIPByHost extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				return InetAddress.getByName(params[0]).getHostAddress();
			}
			catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
		}
	}
}
