package com.midario.zztong.hp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midario.ui.StringRes;
import com.midario.zztong.hp.model.BankItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter of banks. A "please choose" item (code "-1") sits after the banks and is left
 * out of getCount, so setSelection(getCount()) shows it.
 */
public class BankAdapter extends BaseAdapter {
    private final Context context;
    private final List<BankItem> banks = new ArrayList<BankItem>();
    private final BankItem placeholder = new BankItem();

    public BankAdapter(Context context) {
        this.context = context;
        placeholder.setCode("-1");
        placeholder.setName(context.getString(StringRes.select_bank_tip));
    }

    public void setData(List<BankItem> list) {
        banks.clear();
        banks.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int position) {
        return position < banks.size() ? banks.get(position) : placeholder;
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
        ((TextView) convertView).setText(((BankItem) getItem(position)).getName());
        return convertView;
    }
}
