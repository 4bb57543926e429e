/*
 * Builds and runs a full-screen chat dialog for a game. showChat inflates chat_layout, binds a
 * ChatAdapter over the caller's message log, and wires the send, leave, close, exit, need-opponent
 * and emoji controls. Text the player types goes out through AppState.gameConnection as an
 * MPTextMessage and is added as a right-side entry (left false), while receiveMessage adds
 * incoming text as a left-side entry. The dialog, list and adapter are assigned only inside
 * showChat, so receiveMessage and hideSendButtons depend on it having run first. With allowInput
 * false the dialog becomes a read-only log with a visible title.
 */
package com.GalreLix.Checkers.Chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GalreLix.Checkers.R;
import com.GalreLix.Checkers.Logic.AppState;
import com.GalreLix.Checkers.Multyplayer.MPMessages.MPTextMessage;
import com.GalreLix.EmojiLib.EmojiEditText;
import com.GalreLix.EmojiLib.EmojiGridView;
import com.GalreLix.EmojiLib.EmojiPopup;
import com.GalreLix.EmojiLib.Groups.Emojicon;

import java.util.List;

import app.game.GameTypes;

public class ChatDialog {
    private Activity activity;
    private EmojiEditText messageInput;
    private ListView chatList;
    private ChatAdapter chatAdapter;
    private Dialog dialog;
    /**
     * Set by showChat and read only when the leave confirmation builds its MPTextMessage.
     */
    String recipient = null;
    /**
     * When false, showChat hides the input field and the send, leave, need-opponent and emoji
     * buttons, and shows the title instead.
     */
    boolean allowInput;
    /**
     * May be null, which hides the exit button; otherwise it runs when that button is pressed,
     * before the dialog closes.
     */
    Runnable onLeave;

    public ChatDialog(Activity activity, boolean allowInput, Runnable onLeave) {
        this.activity = activity;
        this.allowInput = allowInput;
        this.onLeave = onLeave;
    }
    private void showLeaveDialog(Button leaveButton)
    {
        // The confirmation is shown before its content is replaced with cats_dialog, so the
        // findViewById calls below find views from that layout.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.show();
        alertDialog.setContentView(R.layout.cats_dialog);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back and outside touches cannot close it, so only the two buttons end the confirmation.
        alertDialog.setCancelable(false);
        ImageView imageView = (ImageView)alertDialog.findViewById(R.id.message_img);
        imageView.setImageResource(R.drawable.offline_anim);

        TextView title = (TextView)alertDialog.findViewById(R.id.title);
        title.setText(activity.getString(R.string.leave_game));

        TextView description = (TextView)alertDialog.findViewById(R.id.description);
        description.setText(activity.getString(R.string.leave_game_warning));

        Button button1 = (Button)alertDialog.findViewById(R.id.first_btn);
        button1.setVisibility(View.VISIBLE);
        button1.setText(activity.getString(R.string.btn_ok));
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                AppState.soundManager.playClick();
                AppState.soundManager.playMessage();
                // showChat checks this flag, so a chat opened later keeps the leave button hidden.
                AppState.sharedState.opponentLeft = true;
                // Hides the button showChat passed in, so the player cannot leave twice from this
                // dialog.
                leaveButton.setVisibility(View.GONE);

                // The leave notice is built from the stored recipient with the flag true, whereas
                // typed messages pass their text with false.
                AppState.gameConnection.sendMessage (
                        new MPTextMessage(recipient, true));
                // Added with left false, so the notice appears on the right like the player's own
                // messages.
                chatAdapter.addMessage(
                        new ChatMessage(false, activity.getString(R.string.you_left)));
            }
        });

        Button button2 = (Button)alertDialog.findViewById(R.id.second_btn);
        button2.setVisibility(View.VISIBLE);
        button2.setText(activity.getString(R.string.btn_cancel));
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                AppState.soundManager.playClick();
            }
        });
    }

    private void setIcon(ImageView button, int id)
    {
        button.setImageResource(id);
    }

    /**
     * If showChat has not run yet, dialog is null; the resulting exception is caught, so the call
     * then does nothing.
     */
    public void hideSendButtons()
    {
        try {
            Button btnSend = (Button) dialog.findViewById(R.id.btnSend);
            Button btnLeaveGame = (Button) dialog.findViewById(R.id.btnLeaveGame);

            btnSend.setVisibility(View.GONE);
            btnLeaveGame.setVisibility(View.GONE);
        }
        catch(Exception ex) {}
    }

    public boolean isShowing()
    {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Incoming text is shown as a left-side entry, and the list scrolls to it. chatAdapter and
     * chatList are null until showChat has run.
     */
    public void receiveMessage(String message)
    {
        // A null payload still produces a visible entry, using the invalid_message text.
        if (message == null)
            message = activity.getString(R.string.invalid_message);

        chatAdapter.addMessage(new ChatMessage(true, message));

        // Selecting the last index scrolls to the newest row, for example index 4 when there are 5
        // rows.
        chatList.setSelection(chatList.getCount() - 1);
    }


    /**
     * Each call creates a new Dialog and a new adapter over log. The whole setup runs inside one
     * try block, so an exception at any step silently skips every step after it.
     */
    public void showChat(List<ChatMessage> log, String recipient)
    {
        try {

            this.recipient = recipient;

            dialog = new Dialog(activity);

            LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());
            View view = inflater.inflate(R.layout.chat_layout, null);

            // Window features must be requested before content is added, so the no-title and
            // fullscreen settings come before show and addContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The view was inflated without a parent, so these params set its size: full width and
            // content height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(view, params);

            chatList = (ListView) dialog.findViewById(R.id.messagesContainer);

            // The adapter keeps log itself, so messages sent or received here are appended to the
            // caller's list and reappear the next time it is passed in.
            chatAdapter = new ChatAdapter(activity.getApplicationContext(), R.layout.chat_bubble, log);
            chatList.setAdapter(chatAdapter);

            messageInput = (EmojiEditText) dialog.findViewById(R.id.messageInput);
            if (!allowInput)
                messageInput.setVisibility(View.GONE);

            final Button buttonSend = (Button) dialog.findViewById(R.id.btnSend);
            if (!allowInput)
                buttonSend.setVisibility(View.GONE);

            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // Text is trimmed first; input of only spaces is cleared and nothing is
                        // sent or added.
                        String messageText = messageInput.getText().toString().trim();
                        if (messageText.length() == 0) {
                            messageInput.getText().clear();
                            return;
                        }

                        AppState.soundManager.playMessage();

                        AppState.gameConnection.sendMessage (
                                new MPTextMessage(messageText, false));
                        // Cleared once sent, so a message that failed to go stays in the field
                        messageInput.getText().clear();
                        // The entry is added with left false, placing the player's own message on
                        // the right.
                        chatAdapter.addMessage(new ChatMessage(false, messageText));

                        chatList.setSelection(chatList.getCount() - 1);

                        // Hides the soft keyboard after each successful send.
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                    }
                    catch (Exception e){}
                }
            });

            final Button buttonLeaveGame = (Button) dialog.findViewById(R.id.btnLeaveGame);
            // Leaving is offered only when input is allowed, the game is in online mode and
            // nobody has left yet.
            if (!allowInput || !GameTypes.isOnline() || AppState.sharedState.opponentLeft)
                buttonLeaveGame.setVisibility(View.GONE);

            buttonLeaveGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AppState.soundManager.playClick();
                    showLeaveDialog(buttonLeaveGame);
                }
            });

            // Scrolls to the newest entry of the initial log once the adapter is attached.
            chatList.setSelection(chatList.getCount() - 1);

            ImageButton imgClose = (ImageButton)dialog.findViewById(R.id.img_close);
            imgClose.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    AppState.soundManager.playClick();
                    // Closing only dismisses the dialog; onLeave is not run.
                    dialog.dismiss();
                }
            }  );

            ImageButton btnExit = (ImageButton)dialog.findViewById(R.id.btnExit);
            // The exit button is shown only when there is an onLeave action, so its click handler
            // does not run a null action through this button.
            btnExit.setVisibility(onLeave != null ? View.VISIBLE : View.GONE);
            btnExit.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    AppState.soundManager.playClick();
                    // onLeave runs before the dialog is dismissed.
                    onLeave.run();
                    dialog.dismiss();
                }
            }  );

            final Button buttonNeedOpponent = (Button) dialog.findViewById(R.id.btnNeedOpponent);
            if (!allowInput)
                buttonNeedOpponent.setVisibility(View.GONE);

            buttonNeedOpponent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AppState.soundManager.playClick();
                    // Turns off the chat setting without closing the dialog or sending anything.
                    AppState.settings.IsChatEnabled = false;
                }
            });

            if (!allowInput)
            {
                // The title is shown only in the read-only mode.
                TextView title = (TextView)dialog.findViewById(R.id.title);
                title.setVisibility(View.VISIBLE);
            }



            final ImageButton emojiButton = (ImageButton) dialog.findViewById(R.id.emoji_btn);
            if (!allowInput)
                emojiButton.setVisibility(View.GONE);

            final View rootView = dialog.findViewById(R.id.root_view);
            // The emoji popup is tied to the dialog's root view, which it uses for positioning and
            // for tracking the soft keyboard.
            final EmojiPopup emojiPopup = new EmojiPopup(rootView, activity);

            emojiPopup.setSizeForSoftKeyboard();

            emojiPopup.setOnEmojiconClickedListener(new EmojiGridView.OnEmojiconClickedListener() {

                @Override
                public void onEmojiconClicked(Emojicon emojicon) {
                    messageInput.append(emojicon.getEmoji());
                }
            });

            // On backspace button click, send a delete key event to the message input.
            emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiPopup.OnEmojiconBackspaceClickedListener() {

                @Override
                public void onEmojiconBackspaceClicked(View v) {
                    // Action 0 is ACTION_DOWN, so the field treats this as a press of the delete
                    // key and removes the character before the cursor.
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                    messageInput.dispatchKeyEvent(event);
                }
            });

            // Restore the emoji icon when the popup closes
            emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal runs this, including the emoji button toggle and the
                    // keyboard-close handler, so the button always returns to the emoji icon when
                    // the popup closes.
                    setIcon(emojiButton, R.drawable.emoji_btn);
                }
            });

            emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiPopup.OnSoftKeyboardOpenCloseListener() {

                @Override
                public void onKeyboardOpen(int keyBoardHeight) {

                }

                @Override
                public void onKeyboardClose() {
                    // An open emoji popup is closed together with the soft keyboard.
                    if (emojiPopup.isShowing())
                        emojiPopup.dismiss();
                }
            });
            // On emoji clicked, add it to edittext
            emojiPopup.setOnEmojiconClickedListener(new EmojiGridView.OnEmojiconClickedListener() {

                @Override
                public void onEmojiconClicked(Emojicon emojicon) {
                    // append adds the emoji at the end of the text, whatever the cursor position,
                    // and plays a click sound.
                    AppState.soundManager.playClick();
                    messageInput.append(emojicon.getEmoji());
                }
            });

            // On backspace button click, send a delete key event to the message input.
            emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiPopup.OnEmojiconBackspaceClickedListener() {

                @Override
                public void onEmojiconBackspaceClicked(View v) {
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                    messageInput.dispatchKeyEvent(event);
                }
            });

            // Toggle between text keyboard and emoji keyboard keyboard(Popup)
            emojiButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppState.soundManager.playClick();
                    // If popup is not showing => emoji keyboard is not visible, we need to show it
                    if (!emojiPopup.isShowing()) {

                        // If keyboard is visible, simply show the emoji popup
                        if (emojiPopup.isKeyBoardOpen()) {
                            // While the popup is shown, the button displays the keyboard icon; the
                            // dismiss listener switches it back.
                            emojiPopup.showAtBottom();
                            setIcon(emojiButton, R.drawable.keyboard_icon);
                        } else {
                            // Opens popupwindow first, so that soft keyboard will go away first
                            // and then the emoji will replace the position where keyboard takes
                            messageInput.setFocusableInTouchMode(true);
                            // showSoftInput only works for a view that can take focus, so the
                            // field is made focusable and focused before the keyboard is
                            // requested.
                            messageInput.requestFocus();
                            emojiPopup.showAtBottomPending();
                            final InputMethodManager inputMethodManager = (InputMethodManager) activity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
                            setIcon(emojiButton, R.drawable.keyboard_icon);
                        }
                    }

                    // If popup is showing, simply dismiss it to show the undelying text keyboard
                    else {
                        // Dismissing also restores the emoji icon through the dismiss listener.
                        emojiPopup.dismiss();
                    }
                }
            });

        }
        catch (Exception e)
        {

        }

    }

}
