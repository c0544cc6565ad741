/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.module.common.emv;

/** What the EMV run of a chip card reports. */
public interface EmvControllerListener {
	/** the card wants an online authorisation; answer with controller.doEmvFinish */
	void onRequestOnline(EmvTransController controller, EmvTransInfo info);

	void onEmvFinished(boolean isSuccess, EmvTransInfo info);

	void onError(EmvTransController controller, Exception e);

	/** the chip could not be read: swipe the magstripe instead */
	void onFallback(EmvTransInfo info);
}
