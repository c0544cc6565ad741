/*
 * Performs one second of a VerificationCodeButton countdown: it posts button.tickTask again one
 * second later, increments elapsedSeconds and shows the prefix with the remaining seconds. With a
 * null or blank prefix, or once elapsedSeconds reaches durationSeconds, it calls finishCountdown.
 */
package com.midario.zztong.hp.ui;

class CountdownTicker implements Runnable {

    final VerificationCodeButton button;

    CountdownTicker(VerificationCodeButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.handler.postDelayed(button.tickTask, 1000);
        button.elapsedSeconds++;
        if (null != button.prefix && button.prefix.trim().length() > 0) {
            // Label counts down from durationSeconds, e.g. prefix(55) after five ticks of 60.
            button.setText(button.prefix
                    + "(" + (button.durationSeconds - button.elapsedSeconds) + ")");
        } else {
            button.finishCountdown();
        }
        if (button.elapsedSeconds >= button.durationSeconds) {
            button.finishCountdown();
        }
    }
}
