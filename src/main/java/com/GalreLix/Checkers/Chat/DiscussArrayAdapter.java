/*
 * Renders chat messages as list rows, one bubble per ChatMessage. Count and items come from the
 * list passed to the constructor, not from ArrayAdapter's own storage. add appends to that list
 * and also calls the base add, which keeps the base copy in step and lets the list view know about
 * the change.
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

public class DiscussArrayAdapter extends ArrayAdapter<ChatMessage> {
    /**
     * The constructor replaces this with the caller's list, so add also appends to the caller's
     * list.
     */
    private List<ChatMessage> m_ChatMessages = new ArrayList<ChatMessage>();
    private EmojiTextView textViewMessage;
    private LinearLayout m_Wrapper;


    @Override
    public void add(ChatMessage object) {
        m_ChatMessages.add(object);
        super.add(object);
    }

    public DiscussArrayAdapter(Context context, int textViewResourceId , List<ChatMessage> values) {
        super(context, textViewResourceId);
        m_ChatMessages = values;
    }

    @Override
    public int getCount() {
        return this.m_ChatMessages.size();
    }

    @Override
    public ChatMessage getItem(int index) {
        return this.m_ChatMessages.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row from the list view is reused, and a layout is inflated only when none is
        // given.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.dialog_chat_message_item, parent, false);
        }
        m_Wrapper = (LinearLayout) row.findViewById(R.id.wrapper);

        ChatMessage coment = getItem(position);
        textViewMessage = (EmojiTextView) row.findViewById(R.id.comment);
        textViewMessage.setText(coment.comment);
        // Messages with left set get a yellow bubble on the left, and all others a green one on
        // the right.
        textViewMessage.setBackgroundResource(coment.left ? R.drawable.bubble_yellow : R.drawable.bubble_green);
        m_Wrapper.setGravity(coment.left ? Gravity.LEFT : Gravity.RIGHT);
        return row;
    }


}
