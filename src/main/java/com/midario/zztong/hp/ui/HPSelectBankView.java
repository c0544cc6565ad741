/*
 * Bank chooser built in code. The constructor adds a hidden logo and a prompt text, makes one
 * BankItem per fixed bank name with its logo from BankLogos, and prepares a drop-down list of the
 * same names. Taps on the view go to SelectBankClickListener and picks in the list to
 * SelectBankItemClickListener; each is handed this view. The package-private fields are what those
 * helpers can reach.
 */
package com.midario.zztong.hp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midario.ui.StringRes;
import com.midario.zztong.hp.util.BankLogos;

import java.util.ArrayList;
import java.util.List;

/**
 * Bank chooser: logo and name of the chosen bank; a tap drops down the banks to choose from.
 */
public class HPSelectBankView extends LinearLayout {
    /**
     * Order matters: a list row's position indexes both the adapter's names and bankItems, because
     * both are filled from this array in one loop.
     */
    private static final String[] BANKS = {"工商银行", "农业银行", "建设银行", "招商银行"};

    final List<BankItem> bankItems = new ArrayList<BankItem>();
    /**
     * -1 means no bank is chosen yet, which matches the hidden icon and the prompt text set below.
     */
    int selectedIndex = -1;
    final ImageView icon;
    final TextView name;
    final PopupWindow popup;

    public HPSelectBankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        // Hidden at first, while name shows the prompt in place of a bank.
        icon.setVisibility(View.GONE);
        addView(icon);
        name = new TextView(context);
        name.setText(StringRes.select_bank_tip);
        addView(name);
        List<String> names = new ArrayList<String>();
        for (String bank : BANKS) {
            BankItem item = new BankItem();
            item.text = bank;
            item.imageResId = BankLogos.getLogoRes(bank);
            bankItems.add(item);
            names.add(bank);
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new SelectBankItemClickListener(this));
        // Unlike the edit fields' popups, this one is focusable (the last argument), so the list
        // takes input focus while it shows.
        popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOnClickListener(new SelectBankClickListener(this));
    }

    /**
     * Re-reads the width on each showing, so the list matches the chooser's current laid-out
     * width.
     */
    void onBankClick(View v) {
        popup.setWidth(getWidth());
        popup.showAsDropDown(this);
    }
}
