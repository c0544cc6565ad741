/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.module.external.me11;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import simreader.SimulatedCard;

/** The ME11 card read: blocks until the card is swiped or inserted, the wait runs out or it is cancelled. */
public class ME11External {
	private final CardReader reader;

	public ME11External(CardReader reader) {
		this.reader = reader;
	}

	public ME11SwipResult openCardReader(ModuleType[] types, long timeout, TimeUnit unit, SwiperReadModel[] models,
			byte mode, String prompt, WorkingKey key, byte[] date, byte[] random, byte[] extra) {
		reader.clear();
		boolean cancelled = reader.waitCancelled(SimulatedCard.userDelayMs);
		int act = SimulatedCard.userAction;
		if (!cancelled && act == SimulatedCard.TIMEOUT) {
			cancelled = reader.waitCancelled(Math.max(0, unit.toMillis(timeout) - SimulatedCard.userDelayMs));
			if (!cancelled) {
				return new ME11SwipResult(SwipResultType.READTRACK_TIMEOUT, new ModuleType[] {ModuleType.COMMON_SWIPER},
						null, null, null, null);
			}
		}
		if (cancelled || act == SimulatedCard.CANCEL) {
			return new ME11SwipResult(SwipResultType.SWIP_FAILED, new ModuleType[0], null, null, null, null);
		}
		if (SimulatedCard.chip) {
			return new ME11SwipResult(SwipResultType.SUCCESS, new ModuleType[] {ModuleType.COMMON_ICCARD}, null, null, null, null);
		}
		byte[] track3 = SimulatedCard.track3 == null ? null : SimulatedCard.unhex(SimulatedCard.encrypt(SimulatedCard.track3));
		String hash = SimulatedCard.mac(SimulatedCard.hex(SimulatedCard.pan.getBytes(StandardCharsets.US_ASCII)));
		return new ME11SwipResult(SwipResultType.SUCCESS, new ModuleType[] {ModuleType.COMMON_SWIPER},
				SimulatedCard.unhex(SimulatedCard.encrypt(SimulatedCard.track2)), track3, SimulatedCard.serviceCode(),
				new SwipResult.Account(SimulatedCard.pan, hash));
	}
}
