/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.event;

/** the connection to the reader closed */
public class ConnectionCloseEvent {
}
