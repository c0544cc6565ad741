/*
 * Builds one fee rate from a parsed response record. parse casts rateCode and publicCharge to
 * Double before truncating them to int, so the record must carry those two as Double values and
 * rateName as a String.
 */
package com.midario.zztong.hp.model;

import com.midario.framework.RecordMap;

import java.io.Serializable;

/**
 * One fee rate offered for a transfer amount.
 */
public class Rate implements Serializable {
    private static final long serialVersionUID = 1L;

    private int rateCode;
    private int publicCharge;
    private String name;

    public int getRateCode() {
        return rateCode;
    }

    public int getPublicCharge() {
        return publicCharge;
    }

    public String getName() {
        return name;
    }

    static Rate parse(RecordMap record) {
        Rate rate = new Rate();
        // intValue truncates toward zero, so 2.9 becomes 2. A missing field throws a
        // NullPointerException when it is unboxed.
        rate.rateCode = ((Double) record.get("rateCode")).intValue();
        rate.publicCharge = ((Double) record.get("publicCharge")).intValue();
        rate.name = (String) record.get("rateName");
        return rate;
    }
}
