package com.midario.framework.swiper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeoutException;

/**
 * A per-request latch between a reader call and the device callback that answers it. A signal
 * that comes before the wait is kept, so a fast callback is not lost. signal(-1) wakes the wait
 * that is running, whatever its code, as a normal return.
 */
public class ResponseWaiter {

    private final Set<Integer> arrived = new HashSet<Integer>();

    private int state = 0;

    /**
     * Waits up to sec seconds for signal(code) or signal(-1); consumes it and resets the state to 0.
     */
    public synchronized void waitFor(long sec, int code) throws TimeoutException {
        state = code;
        long end = System.currentTimeMillis() + sec * 1000L;
        try {
            while (!arrived.remove(code) && !arrived.remove(-1)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException("no answer " + code + " in " + sec + "s");
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new TimeoutException("interrupted waiting for " + code);
                }
            }
        } finally {
            state = 0;
        }
    }

    public synchronized void signal(int code) {
        // -1 only breaks a running wait; with none running it has nothing to break
        if (code != -1 || state != 0) {
            arrived.add(code);
        }
        notifyAll();
    }

    /** the code being waited on, 0 when none */
    public synchronized int currentState() {
        return state;
    }
}
