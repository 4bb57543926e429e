package com.GalreLix.EmojiLib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Stand-in for the maker's emoji library, which can't be had: a popup at the bottom of the screen,
 * in the soft keyboard's place, with a backspace key over a grid of emoji (EmojiGridView). It
 * watches the root view's layouts to tell when the soft keyboard opens or closes.
 */
public class EmojiPopup extends PopupWindow {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);
        void onKeyboardClose();
    }

    private final View rootView;
    private final EmojiGridView grid;
    private OnEmojiconBackspaceClickedListener backspaceListener;
    private OnSoftKeyboardOpenCloseListener keyboardListener;
    private boolean keyBoardOpen = false;

    public EmojiPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        Button backspace = new Button(context);
        backspace.setText("\u232B");
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceListener != null)
                    backspaceListener.onEmojiconBackspaceClicked(v);
            }
        });
        LinearLayout.LayoutParams backspaceParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backspaceParams.gravity = Gravity.END;
        content.addView(backspace, backspaceParams);

        grid = new EmojiGridView(context);
        content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Until the keyboard has been seen, a third of the screen.
        setHeight(context.getResources().getDisplayMetrics().heightPixels / 3);
    }

    /**
     * From now on the visible part of the window is checked after each layout: when it ends more
     * than a fifth of the screen above the bottom, the soft keyboard is open and the popup takes
     * its height.
     */
    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = rootView.getResources().getDisplayMetrics().heightPixels;
                int keyBoardHeight = screenHeight - visible.bottom;
                boolean open = keyBoardHeight > screenHeight / 5;
                if (open) {
                    setHeight(keyBoardHeight);
                    if (isShowing())
                        update(-1, keyBoardHeight);
                }
                if (open == keyBoardOpen)
                    return;
                keyBoardOpen = open;
                if (keyboardListener == null)
                    return;
                if (open)
                    keyboardListener.onKeyboardOpen(keyBoardHeight);
                else
                    keyboardListener.onKeyboardClose();
            }
        });
    }

    public boolean isKeyBoardOpen() {
        return keyBoardOpen;
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the popup after the work now queued on the UI thread, so that a soft keyboard asked for
     * right after this call is requested first; when the keyboard opens the popup takes its height.
     */
    public void showAtBottomPending() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (!isShowing())
                    showAtBottom();
            }
        });
    }

    public void setOnEmojiconClickedListener(EmojiGridView.OnEmojiconClickedListener listener) {
        grid.listener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        backspaceListener = listener;
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        keyboardListener = listener;
    }
}
