package com.GalreLix.EmojiLib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.GalreLix.EmojiLib.Groups.Emojicon;

/**
 * Stand-in for the maker's emoji library, which can't be had: a grid of a few emoji as unicode
 * text; a click hands the picked one to the listener.
 */
public class EmojiGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE09", "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE21",
            "\uD83D\uDE2E", "\uD83E\uDD14", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F",
            "\u2764\uFE0F", "\uD83D\uDD25", "\uD83C\uDF89", "\uD83C\uDFC6", "\u265F\uFE0F", "\uD83D\uDC4B"};

    OnEmojiconClickedListener listener;

    public EmojiGridView(Context context) {
        super(context);
        setNumColumns(6);
        setGravity(Gravity.CENTER);
        setAdapter(new ArrayAdapter<String>(context, 0, EMOJI) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView != null ? (TextView) convertView : new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(28);
                cell.setText(getItem(position));
                return cell;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null)
                    listener.onEmojiconClicked(new Emojicon(EMOJI[position]));
            }
        });
    }
}
