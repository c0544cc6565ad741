/*
 * Receives the BankItem picked in a sub-bank drop-down such as HPSubBankEditView's.
 */
package com.midario.zztong.hp.ui;

import com.midario.zztong.hp.model.BankItem;

/**
 * 支行选择监听
 */
public interface OnBankSelectListener {
    void onSubBankSelected(BankItem bankItem);
}
