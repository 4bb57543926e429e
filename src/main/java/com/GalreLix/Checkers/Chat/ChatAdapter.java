/*
 * Shows a list of ChatMessage entries as chat bubbles, keeping the entries in the list passed to
 * the constructor rather than in ArrayAdapter's own storage. getItem and getCount read only that
 * list. addMessage, and add which forwards to it, append to that list and to the superclass list.
 * For each row, getView picks the bubble background and alignment from the message's left flag.
 */
package com.GalreLix.Checkers.Chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.GalreLix.Checkers.R;
import com.GalreLix.EmojiLib.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends ArrayAdapter {

    /**
     * Replaced by the caller's list in the constructor, so the adapter shares it and every added
     * message also lands in that list.
     */
    private List<ChatMessage> messages = new ArrayList<ChatMessage>();
    private LinearLayout bubbleLayout;
    private EmojiTextView messageText;

    public ChatAdapter(Context context, int textViewResourceId, List<ChatMessage> messages) {
        super(context, textViewResourceId);
        this.messages=messages;
    }

    public void addMessage(ChatMessage object) {
        this.messages.add(object);
        // Also adding through ArrayAdapter makes it notify the ListView of the change by default,
        // so the new row appears without a separate refresh.
        super.add(object);
    }

    @Override
    public void add(Object object) {
        addMessage((ChatMessage)object);
    }

    @Override
    public ChatMessage getItem(int index) {
        return this.messages.get(index);
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A recycled row already holds the chat_bubble layout, so only a missing row is inflated.
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.chat_bubble, parent, false);
        }

        bubbleLayout = (LinearLayout) row.findViewById(R.id.bubbleLayout);

        ChatMessage chatMessageObj = getItem(position);

        messageText = (EmojiTextView) row.findViewById(R.id.singleMessage);
        messageText.setText(chatMessageObj.comment);

        // A message with left true gets the sender_message background and left alignment, for
        // example an incoming line; left false gets receiver_message and right alignment.
        messageText.setBackgroundResource(chatMessageObj.left ? R.drawable.sender_message : R.drawable.receiver_message);
        bubbleLayout.setGravity(chatMessageObj.left ? Gravity.LEFT : Gravity.RIGHT);

        return row;
    }

}
