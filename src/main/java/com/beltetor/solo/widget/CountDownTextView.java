/*
 * Text view that runs a once-per-second countdown and reports each tick through CountDownListener
 * without changing its own text. A java.util.Timer task posts the remaining seconds to a Handler
 * and then decrements them, so the listener runs on the handler's thread. When a message carrying
 * zero or fewer seconds arrives, the handler cancels the timer and calls onCountEnd. stop cancels
 * the timer without notifying the listener.
 */
package com.beltetor.solo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTextView extends AppCompatTextView {

    private int mSeconds;
    private Timer mTimer;
    private CountDownListener mListener;

    private final int MSG_WHAT = 0;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT) {
                // For example, start(3) produces messages 3, 2 and 1, which call onCount. Message
                // 0 cancels the timer and ends the countdown, so onCount never receives 0.
                int seconds = (int) msg.obj;
                if (seconds > 0) {
                    if (mListener != null) {
                        mListener.onCount(seconds);
                    }
                } else {
                    // The null check makes onCountEnd fire only once. A message already queued
                    // after cancel, or after stop, finds no timer and is ignored.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                        if (mListener != null) {
                            mListener.onCountEnd();
                        }
                    }
                }
            }
        }
    };

    public void start(int seconds, CountDownListener listener) {
        stop();
        this.mSeconds = seconds;
        mListener = listener;

        if (mTimer == null)
            mTimer = new Timer();

        // A delay of 0 and a period of 1000 ms make the first tick arrive immediately.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MSG_WHAT;
                // The value is posted before it is decremented, so the first message carries the
                // starting value.
                message.obj = mSeconds;
                mHandler.sendMessage(message);
                mSeconds--;
            }
        }, 0, 1000);
    }

    /**
     * Ends the countdown silently: onCountEnd is not called.
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            // a cancelled Timer cannot schedule again, so let start() create a new one
            mTimer = null;
        }
    }

    public interface CountDownListener {

        void onCount(long seconds);

        void onCountEnd();
    }

}
