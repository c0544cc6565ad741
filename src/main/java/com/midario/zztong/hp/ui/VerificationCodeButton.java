package com.midario.zztong.hp.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that sends an SMS code, then stays disabled while it counts down the seconds until it
 * may be pressed again.
 */
public class VerificationCodeButton extends Button {
    final Handler handler = new Handler();
    final Runnable tickTask = new CountdownTicker(this);
    int elapsedSeconds;
    int durationSeconds;
    String prefix;
    private CharSequence label;

    public VerificationCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the countdown; seconds of -1 or less mean the default of 60.
     */
    public void startCountDown(int seconds) {
        label = getText();
        prefix = label.toString();
        durationSeconds = seconds > 0 ? seconds : 60;
        elapsedSeconds = 0;
        setEnabled(false);
        setText(prefix + "(" + (durationSeconds - elapsedSeconds) + ")");
        handler.postDelayed(tickTask, 1000);
    }

    public void finishCountdown() {
        handler.removeCallbacks(tickTask);
        if (label != null) {
            setText(label);
        }
        setEnabled(true);
    }
}
