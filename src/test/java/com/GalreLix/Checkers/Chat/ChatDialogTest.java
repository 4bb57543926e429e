/*
 * Opens the chat dialog of a two-player game on a bare Activity and runs one whole exchange
 * through it. Sent messages go out through AppState.gameConnection, which here keeps what it is
 * given. The test then checks the trimmed outgoing text, a received line added to the same list,
 * and an emoji from the popup grid inserted into the input.
 */
package com.GalreLix.Checkers.Chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Multyplayer.GameConnection;
import com.GalreLix.Checkers.Multyplayer.MessageListener;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPMessage;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPTextMessage;
import com.GalreLix.Checkers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

// The in-game chat of a two-player game: typing and sending, a received line, an emoji from the popup
@RunWith(RobolectricTestRunner.class)
public class ChatDialogTest {

    /**
     * Keeps every message handed to sendMessage in order; the other calls do nothing, and isServer
     * always answers true.
     */
    static class RecordingConnection implements GameConnection {
        final List<MPMessage> sent = new ArrayList<>();
        public void sendMessage(MPMessage message) { sent.add(message); }
        public void setMessageListener(MessageListener listener) {}
        public boolean isServer() { return true; }
        public void sendBytes(byte[] bytes) {}
    }

    @Test
    public void sendReceiveAndPickEmoji() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppState.initSettings(activity);
        RecordingConnection connection = new RecordingConnection();
        // The chat sends through this shared field, so the test reads what was sent from
        // connection.sent.
        AppState.gameConnection = connection;
        List<ChatMessage> log = new ArrayList<>();

        ChatDialog chat = new ChatDialog(activity, true, null);
        // The log list is shared with the dialog, which appends both sent and received lines to
        // it.
        chat.showChat(log, "opponent");
        assertTrue(chat.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.messageInput);

        input.setText(" good move ");
        dialog.findViewById(R.id.btnSend).performClick();
        MPTextMessage sent = (MPTextMessage) connection.sent.get(0);
        // Leading and trailing spaces are trimmed, the text goes as a plain, non-profile message,
        // and the input is emptied.
        assertEquals("good move", sent.Text);
        assertFalse(sent.IsProfileMessage);
        assertEquals("", input.getText().toString());

        chat.receiveMessage("thanks");
        // The received line reaches the list through the main looper, so the looper is idled
        // before counting rows.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.findViewById(R.id.messagesContainer);
        assertEquals(2, list.getCount());
        assertEquals("good move", ((TextView) list.getChildAt(0).findViewById(R.id.singleMessage)).getText().toString());
        assertEquals("thanks", ((TextView) list.getChildAt(1).findViewById(R.id.singleMessage)).getText().toString());
        // Received lines are marked left; rows follow log order, sent first, then received.
        assertTrue(log.get(1).left);

        dialog.findViewById(R.id.emoji_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's content holds the emoji grid as its second child; clicking item 0 puts that
        // item's text into the input.
        GridView grid = (GridView) ((ViewGroup) popup.getContentView()).getChildAt(1);
        String emoji = ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString();
        grid.performItemClick(null, 0, 0);
        assertEquals(emoji, input.getText().toString());
    }
}
