package com.lanlatro.quanquan.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the two-page tabs; swiping and the page change callbacks are those of ViewPager.
 */
public class SuperViewPager extends ViewPager {

    public SuperViewPager(Context context) {
        // Adds nothing to ViewPager; both constructors only pass through.
        super(context);
    }

    public SuperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
