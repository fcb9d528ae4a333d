// Stand-in for the SwipeToLoadLayout library, written for this app: only the members the app calls.
package com.aspsine.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.lanlatro.quanquan.R;

/**
 * Holds up to three direct children found by id: the content (swipe_target) fills the layout, the
 * header (swipe_refresh_header) sits above it and the footer (swipe_load_more_footer) below it.
 * Pulling down at the top drags the header in and refreshes when let go past its height; pulling up
 * at the bottom loads more when let go past the footer height (48dp without a footer).
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int IDLE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DRAG_LOAD = 3;
    private static final int LOADING = 4;

    private static final float DRAG_RATE = 0.5f;
    private static final int SETTLE_MS = 200;
    // Lets the header's "done" text show before it slides away.
    private static final int COMPLETE_DELAY_MS = 300;

    private View header;
    private View target;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final int touchSlop;
    private final int defaultLoadHeight;
    private int status = IDLE;
    // > 0 while the header shows, < 0 while the footer shows.
    private int offset;
    private boolean completing;
    private float downY;
    private int activePointerId = -1;
    private ValueAnimator animator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultLoadHeight = (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.swipe_refresh_header) {
                header = child;
            } else if (child.getId() == R.id.swipe_target) {
                target = child;
            } else if (child.getId() == R.id.swipe_load_more_footer) {
                footer = child;
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Unlike the library, where setRefreshing(true) ends its scroll by calling the
     * OnRefreshListener, this stub only slides the header open and tells the header; it never
     * calls refreshListener here.
     */
    public void setRefreshing(boolean refreshing) {
        if (header == null) {
            return;
        }
        if (refreshing) {
            if (status != IDLE) {
                return;
            }
            status = REFRESHING;
            completing = false;
            headerTrigger().onPrepare();
            settleTo(header.getMeasuredHeight(), 0, null);
            if (header instanceof SwipeRefreshTrigger) {
                ((SwipeRefreshTrigger) header).onRefresh();
            }
        } else if (status == REFRESHING) {
            status = IDLE;
            completing = true;
            headerTrigger().onComplete();
            settleTo(0, COMPLETE_DELAY_MS, new Runnable() {
                @Override
                public void run() {
                    completing = false;
                    headerTrigger().onReset();
                }
            });
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (status != IDLE) {
                return;
            }
            status = LOADING;
            completing = false;
            footerTrigger().onPrepare();
            settleTo(-footerHeight(), 0, null);
        } else if (status == LOADING) {
            status = IDLE;
            completing = true;
            footerTrigger().onComplete();
            settleTo(0, footer != null ? COMPLETE_DELAY_MS : 0, new Runnable() {
                @Override
                public void run() {
                    completing = false;
                    footerTrigger().onReset();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (target != null && (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)) {
            measureChild(target, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = target.getMeasuredWidth() + padH;
            }
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                height = target.getMeasuredHeight() + padV;
            }
        }
        setMeasuredDimension(width, height);
        int contentWidth = Math.max(0, width - padH);
        int contentHeight = Math.max(0, height - padV);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        if (target != null) {
            target.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        int childHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
        if (header != null) {
            header.measure(childWidthSpec, getChildMeasureSpec(childHeightSpec, 0, header.getLayoutParams().height));
        }
        if (footer != null) {
            footer.measure(childWidthSpec, getChildMeasureSpec(childHeightSpec, 0, footer.getLayoutParams().height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * The library offers several swipe styles; this stub always lays the header just above the
     * content and the footer just below it, and moves all three together by offset.
     */
    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - left - getPaddingRight();
        int height = getMeasuredHeight() - top - getPaddingBottom();
        if (target != null) {
            target.layout(left, top + offset, left + width, top + offset + height);
        }
        if (header != null) {
            int bottom = top + offset;
            header.layout(left, bottom - header.getMeasuredHeight(), left + width, bottom);
        }
        if (footer != null) {
            int footerTop = top + height + offset;
            footer.layout(left, footerTop, left + width, footerTop + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                break;
        }
        return isDragging();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!isDragging()) {
                    startDrag(ev);
                    return true;
                }
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return true;
                }
                int y = (int) ((ev.getY(index) - downY) * DRAG_RATE);
                moveTo(status == DRAG_REFRESH ? Math.max(0, y) : Math.min(0, y), false);
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest finger takes over the drag from where it is.
                int index = ev.getActionIndex();
                activePointerId = ev.getPointerId(index);
                downY = ev.getY(index) - offset / DRAG_RATE;
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    downY = ev.getY(newIndex) - offset / DRAG_RATE;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                release();
                return true;
            default:
                return true;
        }
    }

    private boolean isDragging() {
        return status == DRAG_REFRESH || status == DRAG_LOAD;
    }

    /**
     * Starts a drag when the finger has moved past the touch slop towards an end the content
     * cannot scroll past.
     */
    private boolean startDrag(MotionEvent ev) {
        if (isDragging()) {
            return true;
        }
        if (status != IDLE || animator != null) {
            return false;
        }
        int index = ev.findPointerIndex(activePointerId);
        if (index < 0) {
            return false;
        }
        float dy = ev.getY(index) - downY;
        if (dy > touchSlop && header != null && refreshListener != null
                && !ViewCompat.canScrollVertically(target, -1)) {
            status = DRAG_REFRESH;
            downY += touchSlop;
            headerTrigger().onPrepare();
            return true;
        }
        if (dy < -touchSlop && loadMoreListener != null && !ViewCompat.canScrollVertically(target, 1)) {
            status = DRAG_LOAD;
            downY -= touchSlop;
            footerTrigger().onPrepare();
            return true;
        }
        return false;
    }

    private void release() {
        if (status == DRAG_REFRESH) {
            int height = header.getMeasuredHeight();
            if (offset >= height && height > 0) {
                status = REFRESHING;
                headerTrigger().onRelease();
                settleTo(height, 0, null);
                if (header instanceof SwipeRefreshTrigger) {
                    ((SwipeRefreshTrigger) header).onRefresh();
                }
                refreshListener.onRefresh();
            } else {
                status = IDLE;
                settleTo(0, 0, new Runnable() {
                    @Override
                    public void run() {
                        headerTrigger().onReset();
                    }
                });
            }
        } else if (status == DRAG_LOAD) {
            if (-offset >= footerHeight()) {
                status = LOADING;
                footerTrigger().onRelease();
                settleTo(footer != null ? -footerHeight() : 0, 0, null);
                loadMoreListener.onLoadMore();
            } else {
                status = IDLE;
                settleTo(0, 0, new Runnable() {
                    @Override
                    public void run() {
                        footerTrigger().onReset();
                    }
                });
            }
        }
    }

    private int footerHeight() {
        return footer != null && footer.getMeasuredHeight() > 0 ? footer.getMeasuredHeight() : defaultLoadHeight;
    }

    private void moveTo(int y, boolean automatic) {
        int old = offset;
        offset = y;
        layoutChildren();
        if (y > 0 || old > 0) {
            headerTrigger().onMove(y, completing, automatic);
        }
        if (y < 0 || old < 0) {
            footerTrigger().onMove(-y, completing, automatic);
        }
    }

    /**
     * Slides the content to the given offset, then runs end (if any).
     */
    private void settleTo(int to, long delay, final Runnable end) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        if (offset == to) {
            if (end != null) {
                end.run();
            }
            return;
        }
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(SETTLE_MS);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue(), true);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private SwipeTrigger headerTrigger() {
        return header instanceof SwipeTrigger ? (SwipeTrigger) header : NO_TRIGGER;
    }

    private SwipeTrigger footerTrigger() {
        return footer instanceof SwipeTrigger ? (SwipeTrigger) footer : NO_TRIGGER;
    }

    private static final SwipeTrigger NO_TRIGGER = new SwipeTrigger() {
        @Override
        public void onPrepare() {
        }

        @Override
        public void onMove(int y, boolean isComplete, boolean automatic) {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onReset() {
        }
    };
}
