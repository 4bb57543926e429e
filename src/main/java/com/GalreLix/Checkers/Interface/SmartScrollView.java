/*
 * Stretches a scroll view's content to fill the space beneath a header. After normal measuring,
 * the first child gets a minimum size of the full width and the given height minus the height of
 * the parent RelativeLayout's first child; for a height of 1000 and a 200 header, that is 800. The
 * parent must be a RelativeLayout, because it is cast. If the content is taller than the view, the
 * vertical-center bit (0x10) is cleared from its gravity so it starts at the top; for example,
 * CENTER (0x11) becomes CENTER_HORIZONTAL (0x01).
 */
package com.GalreLix.Checkers.Interface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) getChildAt(0);

            int topHeight = ((RelativeLayout) getParent()).getChildAt(0).getMeasuredHeight();
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            final int height = MeasureSpec.getSize(heightMeasureSpec) - topHeight;

            container.setMinimumWidth(width);
            container.setMinimumHeight(height);
            setMinimumHeight(height);

            if (container.getMeasuredHeight() <= getMeasuredHeight())
                return;

            LayoutParams params = (LayoutParams) container.getLayoutParams();
            container.setLayoutParams(new LayoutParams(params.width, params.height, params.gravity & ~Gravity.CENTER_VERTICAL));
        }
    }

}
