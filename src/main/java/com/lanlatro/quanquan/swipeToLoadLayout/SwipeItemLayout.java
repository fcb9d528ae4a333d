/*
 * Row layout that places its menu child just past its right edge and reveals it by scrolling the
 * whole row left, with scrollX clamped between 0 and the menu width. onInterceptTouchEvent,
 * onTouchEvent and startDrag share the down position, last x and dragging flag. A horizontal move
 * past the touch slop starts a drag, release snaps the row open or shut through the Scroller, and
 * computeScroll steps that animation each frame.
 */
package com.lanlatro.quanquan.swipeToLoadLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.lanlatro.quanquan.R;

/**
 * Row whose first child is the content and whose child with id right_menu sits past its right
 * edge. A left swipe scrolls the menu in, a right swipe, a tap on the content or close() hides
 * it again.
 */
public class SwipeItemLayout extends FrameLayout {
    private final Scroller mScroller;
    private final int mTouchSlop;
    private View mMenu;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If several children carry right_menu, the last one found is used.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == R.id.right_menu) {
                mMenu = getChildAt(i);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mMenu != null) {
            // Example: a 1080 px row with a 300 px menu lays the menu at 1080 to 1380, off screen
            // until scrollX grows toward 300.
            int x = right - left;
            int y = getPaddingTop();
            mMenu.layout(x, y, x + mMenu.getMeasuredWidth(), y + mMenu.getMeasuredHeight());
        }
    }

    private int menuWidth() {
        // Zero for no menu or a GONE menu, which blocks startDrag and clamps scrolling to 0.
        return mMenu == null || mMenu.getVisibility() == GONE ? 0 : mMenu.getWidth();
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        mScroller.abortAnimation();
        // Restarts from the current scroll toward x over 250 ms; invalidate makes computeScroll
        // run.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // Stops any snap in progress so the new touch starts from the current scroll. The
                // content spans x below getWidth() minus scrollX: at width 1080 and scrollX 300, a
                // down at x 600 is taken by the row and one at x 900 goes to the menu.
                mScroller.abortAnimation();
                // While open, a touch on the content belongs to this row: it closes the menu
                // instead of reaching the content.
                return isOpen() && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mScroller.abortAnimation();
                // Lets FrameLayout track press state, and returning true claims the rest of the
                // gesture.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startDrag(ev)) {
                    // Sends the content a cancel so a drag does not end in a click or long press.
                    cancelPress(ev);
                }
                if (mDragging) {
                    // Moving left raises the scroll: scrollX 100, last x 500 and new x 450 give
                    // 150, which is then clamped to between 0 and menuWidth.
                    int x = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                    mLastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Snaps to whichever side is nearer.
                    smoothScrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                    return true;
                }
                // A tap without a drag on an open row closes it instead of clicking the content.
                if (isOpen()) {
                    cancelPress(ev);
                    close();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Starts dragging once the finger moved sideways past the touch slop, and keeps the list from
     * scrolling during the drag.
     */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Needs a menu, sideways travel over the slop, and more sideways than vertical travel.
        if (menuWidth() > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            mLastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private void cancelPress(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScroller.abortAnimation();
        // Resets to closed, so the row starts closed if it is attached again.
        scrollTo(0, 0);
    }
}
