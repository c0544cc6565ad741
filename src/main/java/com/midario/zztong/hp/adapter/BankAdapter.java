package com.midario.zztong.hp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.midario.ui.StringRes;
import com.midario.zztong.hp.model.BankItem;

/**
 * Spinner adapter of banks. A "please choose" item (code "-1") sits after the banks and is left
 * out of getCount, so setSelection(getCount()) shows it.
 */
public class BankAdapter extends ItemAdapter<BankItem> {
    private final BankItem placeholder = new BankItem();

    public BankAdapter(Context context) {
        super(context);
        placeholder.setCode("-1");
        placeholder.setName(context.getString(StringRes.select_bank_tip));
    }

    @Override
    public Object getItem(int position) {
        return position < items.size() ? items.get(position) : placeholder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return spinnerRow(convertView, ((BankItem) getItem(position)).getName());
    }
}
