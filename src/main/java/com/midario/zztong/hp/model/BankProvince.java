/*
 * Province record parsed from a zztBankProvinceList.do row; a new instance has id -1 and no name.
 */
package com.midario.zztong.hp.model;

import com.midario.framework.RecordMap;

/**
 * A province of zztBankProvinceList.do; id -1 stands for "none chosen".
 */
public class BankProvince {
    private int id = -1;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when the row has no provinceId. A non-numeric provinceId throws
     * NumberFormatException.
     */
    public static BankProvince parse(RecordMap record) {
        String id = (String) record.get("provinceId");
        if (id == null) {
            return null;
        }
        BankProvince province = new BankProvince();
        province.id = Integer.parseInt(id);
        province.name = (String) record.get("provinceName");
        return province;
    }
}
