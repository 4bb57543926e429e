/*
 * Click handler that plays the click sound and opens a confirm dialog with a ClearAvatarTask as
 * its action. The task reads this listener's fields, so the button, avatar view, activity and host
 * given here are exactly what it hides, resets and clears.
 */
package com.GalreLix.Checkers.Activities;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.R;

import dialogs.MessageDialogs;

class ClearAvatarListener implements View.OnClickListener
{
    final GameActivity gameActivity;
    final Button button;
    final ImageView avatarView;
    final Activity host;

    ClearAvatarListener(GameActivity gameActivity, Button button, ImageView avatarView, Activity host)
    {
        this.gameActivity = gameActivity;
        this.button = button;
        this.avatarView = avatarView;
        this.host = host;
    }

    @Override
    public void onClick(View v)
    {
        AppState.soundManager.playClick();
        Runnable task = new ClearAvatarTask(this);
        MessageDialogs.showConfirmDialog(host, gameActivity.getString(R.string.message_clear_avatar_dialog), task);
    }
}
