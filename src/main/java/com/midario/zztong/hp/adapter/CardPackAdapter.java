/*
 * List adapter for the saved cards. Each row shows the bank logo, the bank name, the formatted
 * card number and the holder name. setCards supplies the records and the holder text format,
 * removeCard drops one record, and a tap on a row passes its position to OnPageSelectedListener as
 * the selected page.
 */
package com.midario.zztong.hp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.framework.RecordMap;
import com.midario.framework.util.HexUtil;
import com.midario.ui.LayoutRes;
import com.midario.ui.StringRes;
import com.midario.ui.ViewIds;
import com.midario.zztong.hp.util.BankLogos;

import java.util.List;

/**
 * The saved cards of the card pack ({cardNo, name, bankName} records); a tapped card is reported
 * as the selected page.
 */
public class CardPackAdapter extends ItemAdapter<RecordMap> implements AdapterView.OnItemClickListener {
    private final OnPageSelectedListener pageListener;
    /**
     * Set only by setCards; getView formats the holder name with it, so setCards must run before
     * any row is drawn.
     */
    private String holderFormat;

    public CardPackAdapter(Context context, OnPageSelectedListener pageListener) {
        super(context);
        this.pageListener = pageListener;
    }

    public void setCards(List cards, Resources res) {
        holderFormat = res.getString(StringRes.pay_card_holder);
        // The unchecked cast means every element must be a RecordMap, or getView fails with
        // ClassCastException when it reads the element.
        setData((List<RecordMap>) cards);
    }

    /**
     * index must be a valid position; the list redraws right after the removal.
     */
    public void removeCard(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public RecordMap getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against parent for its layout params but not attached; the
            // ListView attaches it itself.
            convertView = LayoutInflater.from(context).inflate(LayoutRes.card_pack_item, parent, false);
        }
        RecordMap card = items.get(position);
        String bankName = (String) card.get("bankName");
        ((ImageView) convertView.findViewById(ViewIds.ivBankLogo)).setImageResource(BankLogos.getLogoRes(bankName));
        ((TextView) convertView.findViewById(ViewIds.tvBankName)).setText(bankName);
        ((TextView) convertView.findViewById(ViewIds.tvAccountNo)).setText(HexUtil.formatCardNo((String) card.get("cardNo")));
        ((TextView) convertView.findViewById(ViewIds.tvAccountName)).setText(String.format(holderFormat, card.get("name")));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as the page index.
        pageListener.onPageSelected(position);
    }
}
