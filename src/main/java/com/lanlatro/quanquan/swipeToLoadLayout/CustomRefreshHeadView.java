/*
 * Serves as a text-only refresh header for SwipeToLoadLayout, reacting to two of its six trigger
 * callbacks. onRefresh shows a loading message and onComplete shows a success message. The other
 * callbacks leave the text as it was, so the success text remains until the next onRefresh
 * replaces it.
 */
package com.lanlatro.quanquan.swipeToLoadLayout;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

public class CustomRefreshHeadView extends AppCompatTextView implements SwipeRefreshTrigger, SwipeTrigger {

    public CustomRefreshHeadView(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one Android calls when it inflates the view from XML, so it
     * must be kept for layout use.
     */
    public CustomRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRefreshHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onRefresh() {
        setText("正在拼命加载数据...");
    }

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
        // The message appears on every completion call, whether or not the loaded data arrived.
        setText("刷新成功");
    }

    /**
     * The text is left unchanged here, so the next pull still shows "刷新成功" until onRefresh sets
     * the loading message.
     */
    @Override
    public void onReset() {

    }
}
