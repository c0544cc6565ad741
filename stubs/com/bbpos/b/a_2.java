/* Stand-in for the BBPOS audio-jack card reader SDK (obfuscated names as the app calls them): no real device; it reads simreader.SimulatedCard. */
package com.bbpos.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import simreader.SimulatedCard;
import simreader.SimulatedReader;

/** The reader. Every answer comes from the reader's own thread. */
public class a_2 {

	private final g listener;
	private final ExecutorService thread = Executors.newSingleThreadExecutor(SimulatedCard.THREADS);
	/** the running card check; a cancel or a new check ends it */
	private volatile int checking;
	private volatile int generation;
	private volatile String amount = "0";
	private volatile String randomNumber = "";
	private final SimulatedReader reader = new SimulatedReader();

	public a_2(Context context, g listener) {
		this.listener = listener;
	}

	private void later(Runnable r) {
		if (!thread.isShutdown()) thread.execute(r);
	}

	/** start the audio link */
	public void j() {
	}

	/** check card: swipe or insert */
	public void a(Hashtable<String, Object> params) {
		final int gen = ++generation;
		checking = gen;
		randomNumber = String.valueOf(params.get("randomNumber"));
		later(new Runnable() {
			public void run() {
				if (SimulatedCard.batteryLow) listener.a(b_2.LOW);
				listener.a(c_2.SWIPE_OR_INSERT);
				int act = SimulatedCard.userActs();
				if (checking != gen) return;
				if (act == SimulatedCard.TIMEOUT) return; // nothing comes; the app's wait runs out
				checking = 0;
				if (act == SimulatedCard.CANCEL) {
					listener.a(true);
				} else if (SimulatedCard.chip) {
					listener.a(d.ICC, new Hashtable<String, String>());
				} else {
					listener.a(d.MCR, SimulatedReader.swipedCard(randomNumber));
				}
			}
		});
	}

	/** cancel check card: answered only while a check runs */
	public void c() {
		if (checking == 0) return;
		checking = 0;
		later(new Runnable() {
			public void run() {
				listener.a(true);
			}
		});
	}

	/** the chip card's number */
	public void g() {
		later(new Runnable() {
			public void run() {
				listener.e(SimulatedCard.pan);
			}
		});
	}

	/** KSN, with the reader serial as "csn" */
	public void h() {
		later(new Runnable() {
			public void run() {
				Hashtable<String, String> ksn = new Hashtable<String, String>();
				ksn.put("csn", SimulatedCard.csn);
				listener.c(ksn);
			}
		});
	}

	/** Batch APDU, see SimulatedReader.batchApdu */
	public void c(final Hashtable<Integer, String[]> commands) {
		later(new Runnable() {
			public void run() {
				listener.b(reader.batchApdu(commands));
			}
		});
	}

	/**
	 * Start EMV on the inserted chip card: amount, application choice, PIN, terminal time and final
	 * confirmation are asked of the app, then the online request carries the card's TLV.
	 */
	public void b(final Hashtable<String, Object> params) {
		reader.selection.clear();
		final int gen = generation;
		later(new Runnable() {
			public void run() {
				listener.f_();
				String[] apps = SimulatedCard.applications;
				if (apps.length > 1) {
					listener.a(new ArrayList<String>(Arrays.asList(apps)));
					if (!reader.applicationChosen() || generation != gen) {
						listener.a(l.TERMINATED, new Hashtable<String, String>());
						return;
					}
				}
				listener.b();
				listener.d();
				listener.i_();
				listener.g(SimulatedReader.onlineTlv(params.get("randomNumber"), amount));
			}
		});
	}

	/** select application */
	public void a(int index) {
		reader.selection.offer(index);
	}

	/** cancel select application */
	public void d() {
		reader.selection.offer(-1);
	}

	/** set amount (yuan), other amount, currency, type */
	public void a(String amount, String cashback, String currency, m type) {
		this.amount = amount;
	}

	/** send PIN */
	public void b(String pin) {
	}

	/** send terminal time */
	public void d(String time) {
	}

	/** final confirm */
	public void b(boolean confirmed) {
	}

	/** vipos APDU exchange: each command is acknowledged with 9000 */
	public void e(String apdu) {
		later(new Runnable() {
			public void run() {
				listener.d("9000");
			}
		});
	}

	/** online process result: the chip approves */
	public void c(String result) {
		later(new Runnable() {
			public void run() {
				Hashtable<String, String> info = new Hashtable<String, String>();
				info.put("result", "APPROVED");
				listener.a(l.APPROVED, info);
			}
		});
	}

	/** stop */
	public void i() {
		checking = 0;
		generation++;
		reader.selection.offer(-1);
	}

	/** release */
	public void k() {
		thread.shutdown();
	}

	/** The TLV of the online request, by tag (upper case), plus maskedPAN, encTrack2Eq, encTrack2EqRandomNumber. */
	public static Hashtable<String, String> f(String tlv) {
		return SimulatedReader.decodeTlv(tlv, false);
	}

	/** the chip's data (DC data) of the online request's TLV */
	public static String g(String tlv) {
		return SimulatedCard.dcDataOf(tlv);
	}
}
