/*
 * Bank or sub-bank record parsed from a reply row. parseBank reads the code, the name and three
 * requirement flags, and parseSubBank reads only the code and name. Each parser returns null when
 * the code is missing.
 */
package com.midario.zztong.hp.model;

import com.midario.framework.RecordMap;

/**
 * A bank of zztBankList.do, or a sub-bank of zztSubBankList.do. A flag of "1" means the bank
 * needs that field (province, area, sub-bank) when a card is bound.
 */
public class BankItem {
    private String code;
    private String name;
    /**
     * "0" is kept by directly built items and by sub-banks. parseBank overwrites each flag with
     * the reply value, which is null when the reply leaves that flag out.
     */
    private String provinceFlag = "0";
    private String areaFlag = "0";
    private String subBankFlag = "0";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvinceFlag() {
        return provinceFlag;
    }

    public String getAreaFlag() {
        return areaFlag;
    }

    public String getSubBankFlag() {
        return subBankFlag;
    }

    public static BankItem parseBank(RecordMap record) {
        BankItem item = new BankItem();
        item.code = (String) record.get("bankCode");
        item.name = (String) record.get("bankName");
        item.provinceFlag = (String) record.get("provinceFlag");
        item.areaFlag = (String) record.get("areaFlag");
        item.subBankFlag = (String) record.get("subBankFlag");
        // A row without bankCode yields null, so callers must skip null results.
        return item.code == null ? null : item;
    }

    public static BankItem parseSubBank(RecordMap record) {
        BankItem item = new BankItem();
        item.code = (String) record.get("subBankCode");
        item.name = (String) record.get("subBankName");
        // Sub-banks keep the default "0" flags.
        return item.code == null ? null : item;
    }

    @Override
    public String toString() {
        return name;
    }
}
