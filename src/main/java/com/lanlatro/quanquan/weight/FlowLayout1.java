/*
 * Arranges child views in rows: each child goes to the right of the previous one, separated by a
 * fixed gap, and starts a new row when it would pass the right padding edge. onMeasure and
 * onLayout walk the children in the same order with the same break rule, so the measured height is
 * the height the rows take once laid out. setViews only appends TextView chips and relies on that
 * flow to place them.
 */
package com.lanlatro.quanquan.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays its children out left to right and wraps them to a new line when the width runs out.
 * setViews fills it with one chip per word.
 */
public class FlowLayout1 extends ViewGroup {

    /**
     * Receives the text of the chip that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(String str);
    }

    // gap between children, on a line and between lines
    protected int mSpacing;

    public FlowLayout1(Context context) {
        super(context);
        mSpacing = dp(10);
    }

    public FlowLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(10);
    }

    /**
     * Converts dp to pixels rounded to the nearest whole pixel, e.g. 10 dp at density 2.75 is 27.5
     * + 0.5, giving 28.
     */
    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Adds one chip per string after the current children; callers clear them first.
     */
    public void setViews(List<String> list, final OnItemClickListener listener) {
        // A null list throws here, and an empty one adds nothing.
        for (final String str : list) {
            TextView textView = new TextView(getContext());
            textView.setText(str);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setSingleLine();
            textView.setPadding(dp(12), dp(5), dp(12), dp(5));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#F0F0F0"));
            background.setCornerRadius(dp(15));
            textView.setBackgroundDrawable(background);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(str);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width limit every child fits on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The lineWidth > 0 test keeps a child wider than maxWidth on its own row instead of
            // opening an empty row first. Example with maxWidth 300 and gap 10: widths 120 and 150
            // give 120 + 10 + 150 = 280 on row one. A third child of width 80 then gives 290 + 80
            // = 370 > 300, so it opens row two.
            if (lineWidth > 0 && lineWidth + mSpacing + w > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight + mSpacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // Padding is added once around the widest row and the stacked rows. resolveSize then
        // clamps to the parent's limit under AT_MOST or takes the exact size under EXACTLY.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already includes the gap after the previous child, so x + w > right is the same
            // test as lineWidth + gap + w > maxWidth in onMeasure.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
