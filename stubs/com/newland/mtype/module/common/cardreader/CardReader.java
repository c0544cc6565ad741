/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.module.common.cardreader;

/** The card slot and swipe head; a read in progress can be cancelled. */
public class CardReader {
	private boolean cancelled;

	public synchronized void cancelCardRead() {
		cancelled = true;
		notifyAll();
	}

	/** waits ms or until cancelled; true when cancelled (the flag is consumed) */
	public synchronized boolean waitCancelled(long ms) {
		long end = System.currentTimeMillis() + ms;
		long left;
		while (!cancelled && (left = end - System.currentTimeMillis()) > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return true;
			}
		}
		boolean was = cancelled;
		cancelled = false;
		return was;
	}

	public synchronized void clear() {
		cancelled = false;
	}
}
