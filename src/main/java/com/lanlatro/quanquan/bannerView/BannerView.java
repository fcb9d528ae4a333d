/*
 * Builds its ViewPager in code to fill the layout and wraps the caller's BannerAdapter so the
 * pager sees count times LOOP_FACTOR pages, each mapped back by modulo. Autoplay is a main-thread
 * Handler task that advances one page and reposts itself every LOOP_DELAY ms. Once startLoop has
 * run, touch down cancels the task, touch up or cancel reschedules it, attach restarts it and
 * detach removes it. setScrollerDuration replaces the pager's scroller by reflection.
 */
package com.lanlatro.quanquan.bannerView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Endless banner: a ViewPager over a BannerAdapter that turns by itself while looping and pauses
 * while touched.
 */
public class BannerView extends RelativeLayout {
    // time a page stays before the loop turns it
    private static final int LOOP_DELAY = 4000;
    // virtual page count per real page, so the pager can keep turning in both directions
    private static final int LOOP_FACTOR = 10000;

    private ViewPager mViewPager;
    private BannerAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by startLoop and never cleared here; it gates whether touch and attach reschedule
     * the task.
     */
    private boolean mLooping;

    private final Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page nothing moves, but the task still reposts and keeps ticking
            // until removed.
            if (mAdapter != null && mAdapter.getCount() > 1) {
                // Smooth scroll to the next virtual page; with 3 pages there are 30000 virtual
                // pages, so the end is far from the start.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, LOOP_DELAY);
        }
    };

    public BannerView(Context context) {
        super(context);
        init();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mViewPager = new ViewPager(getContext());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BannerAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(new LoopPagerAdapter(adapter));
        int count = adapter.getCount();
        // The adapter must be non-null since its count is read directly; e.g. count 3 starts at
        // 3*5000 = 15000, and 15000 % 3 = 0. A single page stays at 0.
        if (count > 1) {
            // Starts in the middle on the first real page.
            mViewPager.setCurrentItem(count * (LOOP_FACTOR / 2), false);
        }
    }

    public void startLoop() {
        mLooping = true;
        // Removing before posting keeps one pending task, so repeated calls do not speed up the
        // turns.
        mHandler.removeCallbacks(mLoopTask);
        mHandler.postDelayed(mLoopTask, LOOP_DELAY);
    }

    /**
     * Makes every page turn of the pager take the given time, through its private Scroller.
     */
    public void setScrollerDuration(int duration) {
        try {
            // If the field is missing or cannot be set, the exception is printed and the pager
            // keeps its own scroll timing.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new FixedScroller(getContext(), duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down cancels pending turns and up or cancel restarts the full delay, so a page does not
        // turn right after release.
        if (mLooping) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mLoopTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(mLoopTask);
                mHandler.postDelayed(mLoopTask, LOOP_DELAY);
            }
        }
        // Events always pass on, so the pager still swipes by hand.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop only if startLoop was called; detach removes the task so nothing turns
        // off-window.
        if (mLooping) {
            mHandler.removeCallbacks(mLoopTask);
            mHandler.postDelayed(mLoopTask, LOOP_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mLoopTask);
    }

    /**
     * Ignores any duration the pager asks for and uses mDuration in both startScroll forms, with a
     * decelerating curve.
     */
    private static class FixedScroller extends Scroller {
        private final int mDuration;

        FixedScroller(Context context, int duration) {
            super(context, new DecelerateInterpolator());
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Maps the virtual pages onto the banner pages and hands removed views back to getView.
     */
    private static class LoopPagerAdapter extends PagerAdapter {
        private final BannerAdapter mAdapter;
        /**
         * Views removed by destroyItem, reused last-in first-out as convertView.
         */
        private final List<View> mRecycled = new ArrayList<>();

        LoopPagerAdapter(BannerAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            int count = mAdapter.getCount();
            // More than one page is multiplied out for endless swiping; 0 or 1 is returned as is,
            // so a single banner does not scroll.
            return count > 1 ? count * LOOP_FACTOR : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
            // Modulo maps the virtual position to a real page, e.g. 15004 % 3 = 1; convertView is
            // null when nothing is recycled.
            View view = mAdapter.getView(position % mAdapter.getCount(), convertView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            mRecycled.add(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, as instantiateItem returns it.
            return view == object;
        }
    }
}
