/* Stand-in for the CMset audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.mset.cardswiper;

import java.util.ArrayList;
import java.util.HashMap;

public interface CSwiperStateListener {
	void onGetCSNCompleted(String csn);
	void onGetPanComplete(String pan, String track2, String track3, boolean isIc);
	void onDecodeCompleted(String swipeType, HashMap<String, String> data, boolean isIcChip);
	void onDecodeError();
	void onDetectIcc();
	void onDetectIcc(ArrayList<String> applications);
	void onDetectInvalidCard();
	void onEncryptedComleted(String type, HashMap<String, String> data);
	void onError(int code, String message);
	void onGetBalanceComplete(String balance, String currency);
	void onGetMACComplete(String mac);
	void onGetEncDataComplete(String data);
	void onDeviceLowPower(String battery);
	void onGetTransLogComplete(String log, int count, String status);
	void onICResponse(int code, byte[] data, byte[] status);
	void onNoDeviceDetected();
	void onWaitSwipeTimeout();
	void onDevicePlugged();
	void onDeviceUnplugged();
	void onWaitingForCardSwipe();
	void onWaitingForCryptoData();
	void onWaitingForDevice();
	void onWaitingForICCard();
}
