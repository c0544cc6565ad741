/*
 * Handles a tap in the area list: it closes the popup first, then reports the tapped BankArea to
 * the view's listener if one is set.
 */
package com.midario.zztong.hp.ui;

import android.view.View;
import android.widget.AdapterView;

import com.midario.zztong.hp.model.BankArea;

class BankAreaItemClickListener implements AdapterView.OnItemClickListener {

    final HPBankAreaEditView view;

    BankAreaItemClickListener(HPBankAreaEditView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.view.dismissPopup();
        if (this.view.bankAreaListener != null) {
            // The cast requires the list adapter to hold BankArea objects.
            this.view.bankAreaListener.onBankAreaSelected((BankArea) parent.getAdapter().getItem(position));
        }
    }
}
