/*
 * Base of the spinner and list adapters. It holds the context and a private copy of the items,
 * reports one row per item with the position as the row id, and provides spinnerRow, a one-line
 * text row the spinner adapters reuse.
 */
package com.midario.zztong.hp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What the adapters share: the context and the list of items, one row per item. */
abstract class ItemAdapter<T> extends BaseAdapter {
    final Context context;
    /**
     * Subclasses read and change this list directly, so after a change they must call
     * notifyDataSetChanged, as removeCard does.
     */
    final List<T> items = new ArrayList<T>();

    ItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given list's contents, so later changes to the caller's list are not seen.
     */
    public void setData(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** A spinner row showing text. */
    View spinnerRow(View convertView, String text) {
        if (convertView == null) {
            // A recycled convertView must be a TextView, because the cast below assumes the root
            // of this layout.
            convertView = View.inflate(context, android.R.layout.simple_spinner_dropdown_item, null);
        }
        ((TextView) convertView).setText(text);
        return convertView;
    }
}
