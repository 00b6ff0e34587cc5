package com.ixlerel.dev648196.app908598;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a tick on the main thread every half second until stopped. Starting it again while it
 * runs changes nothing.
 */
public class BlinkTimer {

    private static final long PERIOD_MS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick;
    private boolean running;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            tick.run();
            if (running) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, PERIOD_MS);
            }
        }
    };

    public BlinkTimer(Runnable tick) {
        this.tick = tick;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(loop, PERIOD_MS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(loop);
    }
}
