/*
 * Opens the area list of its HPBankAreaEditView on any click.
 */
package com.midario.zztong.hp.ui;

import android.view.View;

class BankAreaEditClickListener implements View.OnClickListener {
    final HPBankAreaEditView view;

    BankAreaEditClickListener(HPBankAreaEditView view) {
        this.view=view;
    }

    @Override
    public void onClick(View view) {
        this.view.showAreaList();
    }
}
