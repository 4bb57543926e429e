/*
 * Starts the app the way a launcher does: the package manager resolves the launch intent from the
 * manifest, and the activity it names is built from that intent. The test checks that this is
 * MainMenuActivity, that it is not finishing, that the play button shows the activity's selected
 * thumbnail, and that Continue stays hidden with no saved game. It then saves a GameEntity and
 * pauses and resumes the menu, after which Continue is visible, so the menu checks for a saved
 * game when it comes back.
 */
package com.GalreLix.Checkers.Activities;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.Board;
import com.GalreLix.Checkers.Logic.GameEntity;
import com.GalreLix.Checkers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.board.BoardView;

// Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity shows the main menu
@RunWith(RobolectricTestRunner.class)
public class MainMenuStartTest {

    @Test
    public void launcherShowsMainMenu() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // The class is loaded from the name the package manager resolved, so the test follows the
        // manifest instead of naming the menu class itself.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);

        ActivityController<? extends Activity> menu = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = menu.get();
        assertTrue(activity instanceof MainMenuActivity);
        assertFalse(activity.isFinishing());

        ImageButton play = activity.findViewById(R.id.ibPlay);
        assertTrue(play.getDrawable() instanceof BitmapDrawable);
        // The same Bitmap instance, not just an equal image, must be on the button and in
        // selectedThumb.
        assertSame(((BitmapDrawable) play.getDrawable()).getBitmap(), ((MainMenuActivity) activity).selectedThumb);
        assertEquals(View.GONE, activity.findViewById(R.id.ibSavedGamePlay).getVisibility());

        // With a saved game, Continue shows when the menu comes back
        Board board = new Board(8, 8);
        board.setupStart();
        // A game saved over the start position is enough for Continue to appear after the menu
        // resumes.
        GameEntity.save(activity, new GameEntity(new BoardView(activity, board), -1));
        menu.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ibSavedGamePlay).getVisibility());
    }
}
