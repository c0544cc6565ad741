/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import simreader.SimulatedCard;

/** One EMV run on the inserted chip card; the listener hears from the reader's own thread. */
public class EmvTransController {
	private final EmvControllerListener listener;
	private EmvTransInfo info;

	EmvTransController(EmvControllerListener listener) {
		this.listener = listener;
	}

	/** amount and other amount in cents */
	public void startEmv(final BigDecimal amount, BigDecimal otherAmount, boolean forceOnline) {
		final EmvTransController self = this;
		Thread t = new Thread(new Runnable() {
			public void run() {
				int app = SimulatedCard.chosenApplication;
				if (app < 0 || app >= SimulatedCard.applications.length) {
					listener.onError(self, new IllegalStateException("no application"));
					return;
				}
				String cents = amount.setScale(0, java.math.RoundingMode.HALF_UP).toPlainString();
				String date = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
				info = new EmvTransInfo(SimulatedCard.parseTlv(SimulatedCard.icData(cents, date)));
				listener.onRequestOnline(self, info);
			}
		}, "newland-emv");
		t.setDaemon(true);
		t.start();
	}

	/** the online answer: the chip finishes the run */
	public void doEmvFinish(final boolean approved) {
		listener.onEmvFinished(approved, info);
	}
}
