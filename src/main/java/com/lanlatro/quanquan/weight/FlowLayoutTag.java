package com.lanlatro.quanquan.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.quanquan.bean.BoyInfo;

import java.util.List;

/**
 * Wrapping row of text tabs, one per BoyInfo name, with the selected one in red.
 */
public class FlowLayoutTag extends FlowLayout1 {

    public interface IOnTabClickListener {
        void onTabClick(int position, TextView itemTextView);
    }

    private IOnTabClickListener mOnTabClickListener;

    public FlowLayoutTag(Context context) {
        super(context);
    }

    public FlowLayoutTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabClickListener(IOnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * Adds one tab per entry after the current children; callers clear them first.
     */
    public void initData(List<BoyInfo> tabs, int selectedIndex) {
        for (int i = 0; i < tabs.size(); i++) {
            // This is the index into tabs, which matches the child index only if the layout was
            // empty before the call.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(tabs.get(i).getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The highlight is set only here, and a click changes no colour; the listener gets the
            // TextView to restyle it. An out-of-range selectedIndex leaves every tab grey.
            textView.setTextColor(Color.parseColor(i == selectedIndex ? "#F7234b" : "#5e5e5e"));
            textView.setSingleLine();
            textView.setPadding(dp(6), dp(4), dp(6), dp(4));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time: callers set the listener after the first initData.
                    if (mOnTabClickListener != null) {
                        mOnTabClickListener.onTabClick(position, textView);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
