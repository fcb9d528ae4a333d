package com.lanlatro.quanquan.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear icon on the right while it holds text; tapping the icon empties it.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Bounds are required because setCompoundDrawables draws with the drawable's own bounds
        // (20dp square here).
        mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setClearIconVisible(s.length() > 0);
            }
        });
        // Covers text present before the watcher was attached, such as text set from layout
        // attributes.
        setClearIconVisible(length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        // Keeps the other compound drawables set in the layout.
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right drawable; only that slot is switched.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the whole right padding strip, icon included, and it is live only while
        // the icon is shown.
        if (getCompoundDrawables()[2] != null && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // The icon takes the whole gesture, so the tap neither moves the cursor nor opens the
            // text selection.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Goes through the TextWatcher, which then hides the icon.
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
