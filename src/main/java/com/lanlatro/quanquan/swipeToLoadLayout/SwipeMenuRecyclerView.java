/*
 * RecyclerView that, on each ACTION_DOWN, closes every open SwipeItemLayout row except the one
 * under the finger, then intercepts as RecyclerView normally does.
 */
package com.lanlatro.quanquan.swipeToLoadLayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanlatro.quanquan.R;

/**
 * RecyclerView of SwipeItemLayout rows that keeps at most the touched row open: a touch that
 * starts on another row closes the open ones.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Null when the down lands between rows or off all items, in which case every open row
            // closes.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == touched) {
                    continue;
                }
                // findViewById also matches the child itself, so a row whose root is the
                // swipe_layout view is found.
                View row = child.findViewById(R.id.swipe_layout);
                if (row instanceof SwipeItemLayout && ((SwipeItemLayout) row).isOpen()) {
                    ((SwipeItemLayout) row).close();
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
