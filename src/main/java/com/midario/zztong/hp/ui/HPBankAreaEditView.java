/*
 * Editable city field with a drop-down of matching areas. The owner passes the current matches to
 * setAreaList, which swaps in a fresh adapter and then shows or hides the popup. A tap on the
 * field goes to BankAreaEditClickListener and a picked row to BankAreaItemClickListener; each is
 * handed this view. The popup and list are built once and reused for every update.
 */
package com.midario.zztong.hp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.midario.zztong.hp.model.BankArea;

import java.util.List;

/**
 * City field: the cities that match the typed text drop down under it; a pick goes to the
 * listener.
 */
public class HPBankAreaEditView extends EditText {
    /**
     * Package-private so the helpers in this package can read it. It stays null until setLisenter
     * is called.
     */
    OnBankAreaSelectedListener bankAreaListener;
    private final PopupWindow popup;
    private final ListView listView;

    public HPBankAreaEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setOnItemClickListener(new BankAreaItemClickListener(this));
        // The three-argument constructor leaves the popup unfocusable, so the field keeps the
        // keyboard and typing goes on while the list shows.
        popup = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnClickListener(new BankAreaEditClickListener(this));
    }

    public void setLisenter(OnBankAreaSelectedListener listener) {
        this.bankAreaListener = listener;
    }

    public void setAreaList(List<BankArea> areas) {
        listView.setAdapter(new ArrayAdapter<BankArea>(getContext(), android.R.layout.simple_list_item_1, areas));
        // An empty match list closes any open drop-down, so stale rows never stay visible.
        if (areas.isEmpty()) {
            dismissPopup();
        } else {
            showAreaList();
        }
    }

    public void showAreaList() {
        // Shows only when there are rows and the field is attached, that is, it has a window
        // token. showAsDropDown needs the anchor's window, so an early call does nothing.
        if (listView.getAdapter() != null && !listView.getAdapter().isEmpty() && getWindowToken() != null) {
            // Width is taken at show time, so the drop-down lines up with the field as it is laid
            // out now.
            popup.setWidth(getWidth());
            popup.showAsDropDown(this);
        }
    }

    public void dismissPopup() {
        popup.dismiss();
    }
}
