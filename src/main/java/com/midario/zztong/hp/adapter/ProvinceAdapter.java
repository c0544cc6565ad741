package com.midario.zztong.hp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midario.ui.StringRes;
import com.midario.zztong.hp.model.BankProvince;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter of provinces. A "please choose" item (id -1) sits after the provinces and is
 * left out of getCount, so setSelection(getCount()) shows it.
 */
public class ProvinceAdapter extends BaseAdapter {
    private final Context context;
    private final List<BankProvince> provinces = new ArrayList<BankProvince>();
    private final BankProvince placeholder = new BankProvince();

    public ProvinceAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BankProvince> list) {
        provinces.clear();
        provinces.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return position < provinces.size() ? provinces.get(position) : placeholder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_spinner_dropdown_item, null);
        }
        ((TextView) convertView).setText(position < provinces.size()
                ? provinces.get(position).getName() : context.getString(StringRes.select_bankProvince_tip));
        return convertView;
    }
}
