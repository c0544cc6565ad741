/*
 * Callback through which HPBankAreaEditView reports the area chosen from its list.
 */
package com.midario.zztong.hp.ui;

import com.midario.zztong.hp.model.BankArea;

/**
 * 地区选择监听
 */
public interface OnBankAreaSelectedListener {

    void onBankAreaSelected(BankArea bankArea);
}
