/*
 * Sub-bank field with a drop-down of matches. setSubBankList puts the banks into the list and
 * shows the popup under the field. A row click closes the popup and passes the chosen BankItem to
 * the listener from setLisenter. This view is its own item click listener and sets no click
 * handler on the field, so the list appears only when a new list is set.
 */
package com.midario.zztong.hp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.midario.zztong.hp.model.BankItem;

import java.util.List;

/**
 * Sub-bank field: the sub-banks that match the typed text drop down under it; a pick goes to the
 * listener.
 */
public class HPSubBankEditView extends EditText implements AdapterView.OnItemClickListener {
    private OnBankSelectListener listener;
    private final PopupWindow popup;
    private final ListView listView;

    public HPSubBankEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        popup = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setLisenter(OnBankSelectListener listener) {
        this.listener = listener;
    }

    public void setSubBankList(List<BankItem> banks) {
        listView.setAdapter(new ArrayAdapter<BankItem>(getContext(), android.R.layout.simple_list_item_1, banks));
        // An empty list, or a field with no window token where showing would fail, closes the
        // popup instead. The new adapter is set in every case.
        if (banks.isEmpty() || getWindowToken() == null) {
            dismissPopup();
        } else {
            // Width is read at show time, so the drop-down matches the field.
            popup.setWidth(getWidth());
            popup.showAsDropDown(this);
        }
    }

    public void dismissPopup() {
        popup.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closed before the callback, so a listener that sets a new list and reopens the popup is
        // not undone by this dismiss.
        dismissPopup();
        if (listener != null) {
            // The item comes from the current adapter, so it is one of the BankItems last given to
            // setSubBankList. With no listener, a pick only closes the list.
            listener.onSubBankSelected((BankItem) parent.getAdapter().getItem(position));
        }
    }
}
