package com.lanlatro.quanquan.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lanlatro.quanquan.ui.fragment.MyBookFragment;

/**
 * Book cover on the shelf. openBook swings the cover open around its left edge and then has the
 * fragment open the reader; closeBook swings it back.
 */
public class BookView extends AppCompatImageView {
    private static final int DURATION = 800;

    /**
     * Set when a turn starts, not when it ends, so it gives the requested state even
     * mid-animation.
     */
    public boolean mIsOpen;
    private MyBookFragment fragment;
    private AnimatorSet mAnimator;

    public BookView(Context context) {
        super(context);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initContent(MyBookFragment fragment) {
        this.fragment = fragment;
    }

    public void openBook() {
        mIsOpen = true;
        setPivotX(0);
        // Hinged on the left edge at mid-height. The height is read now, so the view must already
        // be laid out; before that it is 0.
        setPivotY(getHeight() / 2f);
        // A far camera keeps the turning cover from being stretched over the screen.
        setCameraDistance(10000 * getResources().getDisplayMetrics().density);
        // At -90 degrees the cover is edge-on and disappears while it grows to 1.2 times its size.
        turn(-90f, 1.2f, new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // An Animator still calls onAnimationEnd after a cancel, so this flag keeps an
                // interrupted opening from opening the reader.
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fragment opens the reader now, or when the details asked for on the tap
                // come in.
                if (!canceled && fragment != null && fragment.isAdded()) {
                    fragment.openReader();
                }
            }
        });
    }

    public void closeBook() {
        mIsOpen = false;
        turn(0f, 1f, null);
    }

    /**
     * Animates from the current values, so a close during the opening turns back from where the
     * cover is.
     */
    private void turn(float rotationY, float scale, Animator.AnimatorListener listener) {
        if (mAnimator != null) {
            // Cancelling fires the old listener's onAnimationCancel, which stops a pending open.
            mAnimator.cancel();
        }
        mAnimator = new AnimatorSet();
        mAnimator.playTogether(ObjectAnimator.ofFloat(this, "rotationY", rotationY),
                ObjectAnimator.ofFloat(this, "scaleX", scale),
                ObjectAnimator.ofFloat(this, "scaleY", scale));
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            mAnimator.addListener(listener);
        }
        mAnimator.start();
    }
}
