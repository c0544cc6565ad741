/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.module.external.me11;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;

/** A card read: which reader part saw the card, and the magstripe data when it was swiped. */
public class ME11SwipResult extends SwipResult {
	private final ModuleType[] readModuleType;

	public ME11SwipResult(SwipResultType type, ModuleType[] readModuleType, byte[] secondTrack, byte[] thirdTrack,
			String serviceCode, Account account) {
		super(type);
		this.readModuleType = readModuleType;
		this.secondTrack = secondTrack;
		this.thirdTrack = thirdTrack;
		this.serviceCode = serviceCode;
		this.account = account;
	}

	public ModuleType[] getReadModuleType() {
		return readModuleType;
	}
}
