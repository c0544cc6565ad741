/*
 * Immutable serializable record of one timeline step: its time, its status text and its state
 * code.
 */
package com.midario.zztong.hp.model;

import java.io.Serializable;

/**
 * One step of a purchase or redemption timeline; state "1" = reached, "0" = not yet.
 */
public class PurchaseEvent implements Serializable {
	/**
	 * Fixed, so serialized copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String eventTime;
	private String eventStatus;
	private String state;

	public PurchaseEvent(String eventTime, String eventStatus, String state) {
		this.eventTime = eventTime;
		this.eventStatus = eventStatus;
		this.state = state;
	}

	public String getEventTime() {
		return eventTime;
	}

	public String getEventStatus() {
		return eventStatus;
	}

	public String getState() {
		return state;
	}
}
