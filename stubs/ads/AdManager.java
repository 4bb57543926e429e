package ads;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not rebuilt: it attaches to no screen and shows no ad.
 */
public class AdManager
{
    public void attach(Activity activity)
    {
    }

    public void refresh()
    {
    }
}
