/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.external.me11.ME11External;

/** The connected reader and its modules. */
public class Device {
	private final CardReader cardReader = new CardReader();
	private final ME11External me11 = new ME11External(cardReader);
	private final EmvModule emv = new EmvModule();
	private final PinInput pinInput = new PinInput();
	private final DeviceInfo info = new DeviceInfo();
	private DeviceConnParams bundle;

	public Object getStandardModule(ModuleType type) {
		switch (type) {
			case COMMON_CARDREADER:
			case COMMON_SWIPER:
			case COMMON_ICCARD:
				return cardReader;
			case COMMON_ME11EMV:
				return emv;
			case COMMON_PININPUT:
				return pinInput;
			default:
				return null;
		}
	}

	public Object getExModule(String name) {
		return "ME11_EXTERNAL".equals(name) ? me11 : null;
	}

	public DeviceInfo getDeviceInfo() {
		return info;
	}

	public void setBundle(DeviceConnParams params) {
		bundle = params;
	}

	/** ends the running command (a card read) */
	public void cancelCurrentExecute() {
		cardReader.cancelCardRead();
	}

	public void reset() {
	}
}
