/*
 * City record parsed from a zztBankAreaList.do row; it shows as its name wherever toString is
 * used.
 */
package com.midario.zztong.hp.model;

import com.midario.framework.RecordMap;

/**
 * A city of zztBankAreaList.do.
 */
public class BankArea {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null when the row has no areaId. A non-numeric areaId throws NumberFormatException.
     */
    public static BankArea parse(RecordMap record) {
        String id = (String) record.get("areaId");
        if (id == null) {
            return null;
        }
        BankArea area = new BankArea();
        area.id = Integer.parseInt(id);
        area.name = (String) record.get("areaName");
        return area;
    }

    @Override
    public String toString() {
        return name;
    }
}
