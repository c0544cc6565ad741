/*
 * On a tap in the bank popup list, records the index and shows that bank's icon and name in the
 * HPSelectBankView, then closes the popup.
 */
package com.midario.zztong.hp.ui;

import android.view.View;
import android.widget.AdapterView;

class SelectBankItemClickListener implements AdapterView.OnItemClickListener {

    final HPSelectBankView view;

    SelectBankItemClickListener(HPSelectBankView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A missing list or out-of-range position skips the update, but the popup is still
        // dismissed.
        if (this.view.bankItems != null&&position>=0&&this.view.bankItems.size()>position) {
            this.view.selectedIndex = position;
            this.view.icon.setVisibility(View.VISIBLE);
            this.view.icon.setImageResource(this.view.bankItems.get(position).imageResId);
            this.view.name.setText(this.view.bankItems.get(position).text);
        }
        this.view.popup.dismiss();
    }

}
