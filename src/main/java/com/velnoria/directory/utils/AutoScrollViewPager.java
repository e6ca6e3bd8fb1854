/*
 * A ViewPager that advances itself on a main-thread timer. startAutoScroll posts a task that moves
 * one page and then reposts itself after interval ms, so once started it keeps rescheduling
 * itself. Calling startAutoScroll again replaces the pending run rather than adding a second one.
 * setInterval restarts the timer only if it was already started.
 */
package com.velnoria.directory.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that, once started, moves to the next page every interval ms; with cycle on it
 * wraps from the last page to the first.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 5000;
    private boolean cycle = false;
    private boolean started = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        started = true;
        // Removing first keeps at most one pending run, so calling start twice does not double the
        // speed.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
        // the next move waits the new interval
        if (started) {
            startAutoScroll();
        }
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int next = getCurrentItem() + 1;
        // Example: with 3 pages and page 2 showing, next is 3. That wraps to 0 with cycle on and
        // does nothing without it. A missing adapter or 0 pages does nothing on every tick.
        if (next >= count) {
            if (!cycle || count == 0) {
                return;
            }
            next = 0;
        }
        setCurrentItem(next, true);
    }
}
