package com.lanlatro.quanquan.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Countdown shown as HH:mm:ss, ticking once a second on the main thread.
 */
public class TimerTextView extends AppCompatTextView {
    /**
     * The main looper means setText always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // end of the countdown on the elapsedRealtime clock
    private long mEndTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // elapsedRealtime ignores wall-clock changes; the max keeps the display from going
            // negative.
            long remaining = Math.max(0, mEndTime - SystemClock.elapsedRealtime());
            showTime(remaining);
            if (remaining > 0) {
                // Next tick on the next whole second of the remaining time.
                long delay = remaining % 1000;
                mHandler.postDelayed(this, delay == 0 ? 1000 : delay);
            }
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the remaining time in milliseconds, as a numeric string. Null, blank or non-numeric
     * values count as 0.
     */
    public void setTimes(String times) {
        long ms = 0;
        if (times != null) {
            try {
                ms = Math.max(0, Long.parseLong(times.trim()));
            } catch (NumberFormatException e) {
                ms = 0;
            }
        }
        // This only fixes the end time. Time that passes before beginRun already counts down.
        mEndTime = SystemClock.elapsedRealtime() + ms;
    }

    public void beginRun() {
        // Stopped first so two tick chains never run at once.
        stopRun();
        mTick.run();
    }

    public void stopRun() {
        mHandler.removeCallbacks(mTick);
    }

    private void showTime(long ms) {
        // Rounded up, so the last second shows 00:00:01 rather than 00:00:00.
        long seconds = (ms + 999) / 1000;
        // Hours are not wrapped at 24, e.g. 90061 s shows "25:01:01".
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ticking stops on detach; reattaching does not resume it without beginRun.
        stopRun();
    }
}
