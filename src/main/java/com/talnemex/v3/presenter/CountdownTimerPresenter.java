/*
 * Stores the end as an elapsedRealtime moment, so the countdown follows real elapsed time
 * regardless of wall-clock changes. One main-thread tick at a time is rescheduled. mRunning guards
 * the listener, so started and stopped are each reported once per run.
 */
package com.talnemex.v3.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.talnemex.mvp.MvpPresenter;
import com.talnemex.v3.contract.CountdownTimer;

/**
 * Counts down to a moment set by setOffsetFromNow. While time is left it ticks every second,
 * showing the seconds left, and tells the listener when it starts and when it stops. A countdown
 * whose end is set but not started starts when a view attaches.
 */
public class CountdownTimerPresenter extends MvpPresenter<CountdownTimer.View> implements CountdownTimer.Presenter {

    public interface OnTimerListener {
        void onTimerStopped();

        void onTimerStarted();
    }

    private static final long TICK_MS = 1000;

    @Nullable
    private final OnTimerListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndAt = 0;
    private boolean mRunning = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public CountdownTimerPresenter(@Nullable OnTimerListener listener) {
        mListener = listener;
    }

    /**
     * Only sets the end; nothing runs until start() or a view attach. While running, a new end is
     * picked up by the next tick.
     */
    public void setOffsetFromNow(int offsetMs) {
        mEndAt = SystemClock.elapsedRealtime() + offsetMs;
    }

    public void start() {
        // An end already passed stops at once. onTimerStopped is reported only if the timer was
        // running.
        if (getMillisLeft() <= 0) {
            stop();
            return;
        }
        if (!mRunning) {
            mRunning = true;
            if (mListener != null) {
                mListener.onTimerStarted();
            }
        }
        // Drops any pending tick, so a repeated start never leaves two ticks chained.
        mHandler.removeCallbacks(mTick);
        tick();
    }

    public boolean isStopped() {
        return getMillisLeft() <= 0;
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        showTimeLeft();
        if (!mRunning && getMillisLeft() > 0) {
            start();
        }
    }

    private long getMillisLeft() {
        return Math.max(0, mEndAt - SystemClock.elapsedRealtime());
    }

    private void tick() {
        showTimeLeft();
        long left = getMillisLeft();
        if (left <= 0) {
            stop();
        } else {
            // Waiting min(1000, left) lands the last tick on the end. With 2,300 ms left, ticks
            // follow after 1,000, 1,000, then 300 ms.
            mHandler.postDelayed(mTick, Math.min(TICK_MS, left));
        }
    }

    private void stop() {
        mHandler.removeCallbacks(mTick);
        showTimeLeft();
        if (mRunning) {
            mRunning = false;
            if (mListener != null) {
                mListener.onTimerStopped();
            }
        }
    }

    private void showTimeLeft() {
        if (getView() != null) {
            // Rounds up: 1,200 ms shows 2, and any remainder under a second shows 1. So 0 appears
            // only at the end.
            getView().showTimeLeft((int) ((getMillisLeft() + 999) / 1000));
        }
    }
}
