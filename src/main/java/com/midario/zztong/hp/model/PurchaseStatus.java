/*
 * Serializable snapshot of one purchase or redemption, built from a reply table by from(). from()
 * rejects tables without a text status code or without an amount, converts the amount to a double,
 * and turns each row of the "events" table into a PurchaseEvent in list order.
 */
package com.midario.zztong.hp.model;

import com.midario.framework.RecordMap;
import com.midario.framework.ResponseParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * State of one fund purchase or redemption (purchaseStatus / productDetail of a reply); amount in cents.
 */
public class PurchaseStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	private String statusCode;
	private String statusText;
	private double amount;
	private String applyTime;
	private String purchaseTime;
	private String failReason;
	private String purchaseType;
	/**
	 * Starts empty, so getEvents never returns null.
	 */
	private ArrayList<PurchaseEvent> events = new ArrayList<PurchaseEvent>();

	/** null when the table is absent or has no status code or amount. */
	public static PurchaseStatus from(RecordMap table) {
		// The status code must be a String, but the amount may be any non-null object; it is
		// converted below.
		if (table == null || !(table.get("statusCode") instanceof String) || table.get("amount") == null) {
			return null;
		}
		PurchaseStatus p = new PurchaseStatus();
		p.statusCode = (String) table.get("statusCode");
		p.statusText = (String) table.get("statusText");
		// Going through toString accepts both numbers and numeric text, so "1500" becomes 1500.0
		// cents; non-numeric text throws NumberFormatException.
		p.amount = Double.parseDouble(table.get("amount").toString());
		p.applyTime = (String) table.get("applyTime");
		p.purchaseTime = (String) table.get("purchaseTime");
		p.failReason = (String) table.get("failReason");
		p.purchaseType = (String) table.get("purchaseType");
		// Events keep the order ResponseParser.toList returns them in; missing fields become null.
		for (RecordMap e : ResponseParser.toList((RecordMap) table.get("events"))) {
			p.events.add(new PurchaseEvent((String) e.get("eventTime"), (String) e.get("eventStatus"),
					(String) e.get("state")));
		}
		return p;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusText() {
		return statusText;
	}

	public double getAmount() {
		return amount;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getPurchaseTime() {
		return purchaseTime;
	}

	public String getFailReason() {
		return failReason;
	}

	public String getPurchaseType() {
		return purchaseType;
	}

	public List<PurchaseEvent> getEvents() {
		// Returns the live list, so a caller's changes show up in this object too.
		return events;
	}
}
