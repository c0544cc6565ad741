/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtypex.audioport;

import com.newland.mtype.conn.DeviceConnParams;

public class AudioPortV100ConnParams extends DeviceConnParams {
}
