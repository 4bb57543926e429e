/*
 * Clears the current opponent's avatar when the confirm dialog runs it, reaching every object
 * through the listener's fields: it hides the clear button, shows the default image, deletes
 * stored avatar files and drops the avatar the board renderer holds.
 */
package com.GalreLix.Checkers.Activities;

import android.widget.Button;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Logic.AvatarFiles;
import com.GalreLix.Checkers.R;

class ClearAvatarTask implements Runnable
{
    final ClearAvatarListener listener;

    ClearAvatarTask(ClearAvatarListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // User confirms yes:
        try
        {
            listener.button.setVisibility(Button.GONE);
            listener.avatarView.setImageResource(R.drawable.default_avatar);
            // deleteAvatar runs once with each flag value for the same user id; any exception
            // skips the remaining steps without a message.
            AvatarFiles.deleteAvatar(listener.host, listener.gameActivity.opponentInfo.UserId, true);
            AvatarFiles.deleteAvatar(listener.host, listener.gameActivity.opponentInfo.UserId, false);
            AppState.boardRenderer.opponentInfo.Avatar = null;
        }
        catch (Exception ex)
        {
        }
    }
}
