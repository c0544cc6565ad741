package com.midario.zztong.hp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.midario.ui.StringRes;
import com.midario.zztong.hp.model.BankProvince;

/**
 * Spinner adapter of provinces. A "please choose" item (id -1) sits after the provinces and is
 * left out of getCount, so setSelection(getCount()) shows it.
 */
public class ProvinceAdapter extends ItemAdapter<BankProvince> {
    private final BankProvince placeholder = new BankProvince();

    public ProvinceAdapter(Context context) {
        super(context);
    }

    @Override
    public Object getItem(int position) {
        return position < items.size() ? items.get(position) : placeholder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return spinnerRow(convertView, position < items.size()
                ? items.get(position).getName() : context.getString(StringRes.select_bankProvince_tip));
    }
}
