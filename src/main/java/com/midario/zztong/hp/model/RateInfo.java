/*
 * Turns a rate-list response into Rate objects. ResponseParser decodes the bytes, plain or
 * encrypted as the caller says, and the "rates" record is expanded by ResponseParser.toList. Each
 * entry then goes through Rate.parse.
 */
package com.midario.zztong.hp.model;

import com.midario.framework.RecordMap;
import com.midario.framework.ResponseParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rates that zztRateList.do offers for an amount; none means the transfer goes on without a
 * rate choice.
 */
public class RateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<Rate> rates = new ArrayList<Rate>();

    public static RateInfo parse(byte[] respData, boolean encrypted) {
        RateInfo info = new RateInfo();
        RecordMap result = ResponseParser.parse(respData, encrypted);
        // A null parse result and a missing "rates" entry both leave the list empty, so isRateNull
        // returns true instead of the parse failing.
        RecordMap list = result == null ? null : (RecordMap) result.get("rates");
        if (list != null) {
            for (RecordMap record : ResponseParser.toList(list)) {
                info.rates.add(Rate.parse(record));
            }
        }
        return info;
    }

    public boolean isRateNull() {
        return rates.isEmpty();
    }

    /**
     * Returns the live field, not a copy, so a caller's changes alter this object.
     */
    public List<Rate> getRates() {
        return rates;
    }
}
