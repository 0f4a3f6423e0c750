/*
 * Drives page changes with a Handler: startAutoScroll posts the next runnable, which advances the
 * page and reposts itself, so one pending callback keeps the loop going. Touch handling removes
 * that callback and reposts it after the finger lifts, and the autoScroll flag decides whether it
 * is reposted.
 */
package com.design.ridemicrocredit4.Views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval and wraps to the first after the last.
 * It pauses while touched and stops when detached from the window.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler();
    private long interval = 3000;
    private boolean autoScroll;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Example with 3 pages: from index 2, (2 + 1) % 3 gives 0, so it wraps to the
                // first page with a smooth scroll.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Reposts even with fewer than two pages, so the loop keeps running until
            // stopAutoScroll and picks up pages added later.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes effect from the next move. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps a repeated start from leaving two callbacks queued and doubling the
        // pace.
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN always cancels the pending move; on up or cancel it is reposted only if
            // auto scroll was started, with a full interval counted from the lift.
            handler.removeCallbacks(next);
        } else if (autoScroll && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            handler.removeCallbacks(next);
            handler.postDelayed(next, interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
