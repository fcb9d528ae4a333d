package com.lanlatro.quanquan.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that reports a drag past its first or last page, where it cannot turn.
 */
public class CustomViewPager extends ViewPager {

    public interface onSideListener {
        void onLeftSide();

        void onRightSide();
    }

    private onSideListener mOnSideListener;
    private float mDownX;
    private int mDownScrollX;
    /**
     * True once the pager entered dragging since the last ACTION_DOWN.
     */
    private boolean mDragged;

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Only a real drag counts, so a tap on the first or last page reports nothing.
                if (state == SCROLL_STATE_DRAGGING) {
                    mDragged = true;
                }
            }
        });
    }

    public void setOnSideListener(onSideListener listener) {
        mOnSideListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masked action, so multi-touch pointer bits do not hide DOWN and UP.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownScrollX = getScrollX();
                mDragged = false;
                break;
            case MotionEvent.ACTION_UP:
                // A drag that left the pages where they were hit an edge. It is reported before the
                // pager handles the release, which is when it goes idle and the page state
                // listener acts on the side.
                if (mDragged && getScrollX() == mDownScrollX) {
                    checkSide(ev.getX() - mDownX);
                }
                break;
        }
        // Always forwarded, so the pager still handles the gesture itself.
        return super.dispatchTouchEvent(ev);
    }

    private void checkSide(float dx) {
        // With no listener, no adapter or no pages, nothing is reported.
        if (mOnSideListener == null || getAdapter() == null || getAdapter().getCount() == 0) {
            return;
        }
        // dx > 0 drags right, toward a page before the first. With a single page either direction
        // reports.
        if (dx > 0 && getCurrentItem() == 0) {
            mOnSideListener.onLeftSide();
        } else if (dx < 0 && getCurrentItem() == getAdapter().getCount() - 1) {
            mOnSideListener.onRightSide();
        }
    }
}
