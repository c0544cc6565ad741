/*
 * Forwards any click to HPSelectBankView.onBankClick, passing the clicked view.
 */
package com.midario.zztong.hp.ui;

import android.view.View;

class SelectBankClickListener implements View.OnClickListener {

    final HPSelectBankView view;

    SelectBankClickListener(HPSelectBankView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onBankClick(v);
    }

}
