/*
 * Plain holder for one bank choice: its label, icon resource id and bank code.
 */
package com.midario.zztong.hp.ui;

class BankItem {
    String text;
    int imageResId;
    String bankCode;
}
