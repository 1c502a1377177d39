/*
 * Polls TrafficStats byte counters through a Runnable that reposts itself on the view every
 * INTERVAL ms. Each run turns the difference since the previous sample into bytes per second and
 * sets that as the text. Nothing is shown until start is called, which also resets the baseline.
 * onDetachedFromWindow removes the pending run. The multi and total flags are read again on each
 * run.
 */
package com.test.elive.ui.widget;

import android.content.Context;
import android.net.TrafficStats;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the network speed, read from TrafficStats once a second after start and until the view
 * leaves the window. setType(true) counts all interfaces (wifi), false only the mobile network;
 * setMulti(true) shows download and upload, otherwise only upload.
 */
public class RxNetSpeedView extends TextView {
    private static final long INTERVAL = 1000;
    private boolean multi;
    private boolean total;
    private long lastRx, lastTx, lastTime;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            long rx = rxBytes(), tx = txBytes(), now = System.currentTimeMillis();
            // Elapsed time is at least 1 ms, so the division below can never be by zero.
            long ms = Math.max(1, now - lastTime);
            // The delta is scaled to bytes per second; e.g. 51200 bytes over 1000 ms gives 51200,
            // shown as 50.0KB/s.
            String up = "↑" + format((tx - lastTx) * 1000 / ms);
            setText(multi ? "↓" + format((rx - lastRx) * 1000 / ms) + "  " + up : up);
            lastRx = rx;
            lastTx = tx;
            lastTime = now;
            postDelayed(this, INTERVAL);
        }
    };

    public RxNetSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public void setType(boolean total) {
        this.total = total;
    }

    public void start() {
        // Removing any pending run first means a second call to start does not leave two loops
        // posting in parallel.
        removeCallbacks(update);
        lastRx = rxBytes();
        lastTx = txBytes();
        lastTime = System.currentTimeMillis();
        postDelayed(update, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(update);
        super.onDetachedFromWindow();
    }

    private long rxBytes() {
        long bytes = total ? TrafficStats.getTotalRxBytes() : TrafficStats.getMobileRxBytes();
        // TrafficStats uses a negative value for a counter it cannot report, so negatives are read
        // as 0.
        return Math.max(0, bytes);
    }

    private long txBytes() {
        long bytes = total ? TrafficStats.getTotalTxBytes() : TrafficStats.getMobileTxBytes();
        return Math.max(0, bytes);
    }

    private static String format(long bytesPerSecond) {
        // A counter that drops between samples gives a negative delta, which is shown as 0.0KB/s.
        bytesPerSecond = Math.max(0, bytesPerSecond);
        // From 1 MiB/s upward the unit switches; e.g. 1572864 gives 1.5MB/s, while 1023 gives
        // 1.0KB/s.
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / 1048576f);
        }
        return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
    }
}
