/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.module.common.swiper;

public enum SwiperReadModel {
	READ_SECOND_TRACK, READ_THIRD_TRACK
}
