package com.lanlatro.quanquan.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Fixed "no data" notice; callers only toggle its visibility.
 */
public class EmptyDataView extends NoDataView {

    public EmptyDataView(Context context) {
        // Same view and default message as NoDataView, including its setData.
        super(context);
    }

    public EmptyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
