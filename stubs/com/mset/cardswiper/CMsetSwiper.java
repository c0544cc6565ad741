/* Stand-in for the CMset audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.mset.cardswiper;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import simreader.SimulatedCard;

/** The reader. Every answer comes from the reader's own thread. The reader has no keys: a cancel comes from the app (stopCSwiper). */
public class CMsetSwiper {

	private final CSwiperStateListener listener;
	private final ExecutorService thread = Executors.newSingleThreadExecutor(SimulatedCard.THREADS);
	private volatile int swiping;
	private int generation;
	private final LinkedBlockingQueue<Integer> selection = new LinkedBlockingQueue<Integer>();

	public CMsetSwiper(Context context, CSwiperStateListener listener) {
		this.listener = listener;
	}

	private void later(Runnable r) {
		if (!thread.isShutdown()) thread.execute(r);
	}

	/**
	 * Empty in this stub, so no audio-jack link is made, whereas the real SDK connects to the
	 * plugged-in reader here.
	 */
	public void connectCSwiper() {
	}

	/** Waits for a card; keys transaction_submitTime, transaction_type. */
	public void startCSwiper(final HashMap<String, String> request) {
		final int gen = ++generation;
		swiping = gen;
		selection.clear();
		later(new Runnable() {
			public void run() {
				if (SimulatedCard.batteryLow) listener.onDeviceLowPower("10");
				listener.onWaitingForCardSwipe();
				// Whether a card arrives is decided by SimulatedCard.userActs, not by a swipe or
				// insert on hardware.
				int act = SimulatedCard.userActs();
				if (swiping != gen || act != SimulatedCard.CONFIRM) return; // stopped, or no card comes
				HashMap<String, String> card = new HashMap<String, String>();
				card.put("pan", SimulatedCard.pan);
				card.put("transaction_dynamicKeyData", SimulatedCard.random(8));
				card.put("transaction_track2Data", SimulatedCard.encrypt(SimulatedCard.track2));
				if (SimulatedCard.chip) {
					listener.onDetectIcc();
					String[] apps = SimulatedCard.applications;
					if (apps.length > 1) {
						listener.onDetectIcc(new ArrayList<String>(Arrays.asList(apps)));
						Integer chosen = null;
						try {
							chosen = selection.poll(SimulatedCard.userDelayMs + 60000, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						if (swiping != gen) return;
						if (chosen == null || chosen < 0 || chosen >= apps.length) {
							swiping = 0;
							listener.onError(-1, "no application");
							return;
						}
					}
					String submit = request.get("transaction_submitTime");
					String date = submit != null && submit.length() >= 8 ? submit.substring(2, 8) : "000000";
					card.put("transaction_DCData", SimulatedCard.icData("000000000000", date));
					card.put("transaction_ICNumber", ("000" + SimulatedCard.cardSequence).substring(SimulatedCard.cardSequence.length()));
				} else {
					card.put("serviceCode", SimulatedCard.serviceCode());
				}
				swiping = 0;
				listener.onDecodeCompleted(SimulatedCard.chip ? "IC" : "MAG", card, SimulatedCard.chip);
			}
		});
	}

	/** goes on with the application the user chose */
	public void startICCTrans(int index) {
		selection.offer(index);
	}

	public void getCSN() {
		later(new Runnable() {
			public void run() {
				listener.onGetCSNCompleted(SimulatedCard.csn);
			}
		});
	}

	/** alg 13: data (hex) encrypted; alg 14: PIN block "0N" digits 'F' filler, the PIN encrypted */
	public void encryptDataEx(final String hex, String keyHex, final int alg, int mode) {
		// keyHex and mode are ignored in this stub, so every result comes from
		// SimulatedCard.encrypt whatever key is passed.
		later(new Runnable() {
			public void run() {
				String plain;
				if (alg == 14) {
					int n = Integer.parseInt(hex.substring(0, 2), 16);
					plain = hex.substring(2, Math.min(hex.length(), 2 + n));
				} else {
					plain = SimulatedCard.plainOf(hex);
				}
				listener.onGetEncDataComplete(SimulatedCard.encrypt(plain));
			}
		});
	}

	public void getMAC(final String hex, String keyHex) {
		later(new Runnable() {
			public void run() {
				if (SimulatedCard.macError) listener.onError(-1, "mac error");
				else listener.onGetMACComplete(SimulatedCard.mac(hex));
			}
		});
	}

	public void stopCSwiper() {
		swiping = 0;
		selection.offer(-1);
	}

	public void releaseCSwiper() {
		stopCSwiper();
		thread.shutdown();
	}
}
