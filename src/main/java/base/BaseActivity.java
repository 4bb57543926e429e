/*
 * Base activity that removes the title bar and hides the navigation bar through HideHelper on
 * creation, resume, focus change and configuration change, since any of these can bring the bar
 * back.
 */
package base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.GalreLix.Checkers.Interface.HideHelper;

public class BaseActivity extends Activity {
	
	private void HideNavBar()
	{
		HideHelper.HideForWindow(getWindow());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			HideNavBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content view is set, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		HideNavBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		HideNavBar();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		HideNavBar();
	}
}
