/*
 * Lists the saved cards and either returns a tapped card or deletes it. onCreate reads actionType
 * and asks zztQueryCards.do for the list; the reply fills the adapter through
 * RefreshCardsRunnable. A tap arrives in pageChanged, which stores selectedIndex. In pick mode it
 * returns the card at once; in delete mode it opens a dialog. The dialog's OK sends
 * zztDeleteCard.do using that same selectedIndex, and the delete reply closes the dialog and
 * removes that index through DeleteCardRunnable.
 */
package com.midario.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.midario.framework.RecordMap;
import com.midario.framework.ResponseParser;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.adapter.CardPackAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The card pack: the target cards of earlier super transfers (at most 10). With actionType 1 a
 * tapped card is handed back to the transfer page ("account", "name"); with 0 it can be deleted.
 */
public class CardPackManagerActivity extends ZZTong implements DialogInterface.OnClickListener {

	/**
	 * 1 means tap to pick, 0 means tap to delete. It starts from the intent extra, with 0 when the
	 * extra is missing.
	 */
	int actionType;
	/**
	 * -1 until a card is tapped. The delete OK reads getItem(selectedIndex), so it depends on
	 * pageChanged having run first.
	 */
	int selectedIndex = -1;
	TextView leftCardTip;
	CardPackAdapter cardAdapter;
	/**
	 * Kept so the delete reply can close the dialog; null when none is open.
	 */
	private AlertDialog cardDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.card_pack_manager);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.title)).setText(StringRes.pay_card_package);
		actionType = getIntent().getIntExtra("actionType", 0);
		leftCardTip = (TextView) findViewById(ViewIds.tipsTextView);
		cardAdapter = new CardPackAdapter(this, new CardPackPageListener(this));
		ListView list = (ListView) findViewById(ViewIds.Card_package_list);
		list.setAdapter(cardAdapter);
		list.setOnItemClickListener(cardAdapter);
		findViewById(ViewIds.cardManagerButton).setOnClickListener(this);
		reloadCards();
	}

	/** The manage button switches between picking a card (1) and deleting cards (0). */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The manage button flips the mode. Its label reads "manage" while picking and "done"
		// while deleting.
		if (v != null && v.getId() == ViewIds.cardManagerButton) {
			actionType = actionType == 1 ? 0 : 1;
			((Button) v).setText(actionType == 1 ? StringRes.pay_card_manage : StringRes.pay_card_manage_done);
		}
	}

	void reloadCards() {
		requestWithDialog(this, "zztQueryCards.do", accountParams());
	}

	private Hashtable<String, String> accountParams() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("account", SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1, null));
		params.put("channel", SessionParams.channel);
		return params;
	}

	void pageChanged(int position) {
		selectedIndex = position;
		RecordMap card = cardAdapter.getItem(position);
		if (actionType == 1) {
			Intent data = new Intent();
			data.putExtra("account", (String) card.get("cardNo"));
			data.putExtra("name", (String) card.get("name"));
			// The caller receives RESULT_OK with "account" and "name" taken from the card's
			// "cardNo" and "name".
			setResult(RESULT_OK, data);
			goBack();
		} else {
			cardDialog = new AlertDialog.Builder(this).setTitle(StringRes.tip)
					.setMessage(getString(StringRes.pay_delete_card, card.get("cardNo")))
					.setPositiveButton(StringRes.pay_confirm, this)
					.setNegativeButton(StringRes.cancel, null).show();
		}
	}

	/** The delete dialog's OK: asks the server to delete the selected card. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Uses the same encrypted account and channel as the list query, plus the selected card
		// number, encrypted as well.
		Hashtable<String, String> params = accountParams();
		params.put("cardNo", SecureManager.getInstance().crypt(
				(String) cardAdapter.getItem(selectedIndex).get("cardNo"), 1, null));
		requestWithDialog(this, "zztDeleteCard.do", params);
	}

	void dismissCardDialog() {
		if (cardDialog != null) {
			cardDialog.dismiss();
			cardDialog = null;
		}
	}

	@Override
	public boolean onNetResponse(String action, Hashtable<String, Object> data, boolean flag) {
		// Errors go to the shared handler, with CardPackDialogClickListener as the dialog's button
		// listener.
		if (handleResponseError(action, data, flag, new CardPackDialogClickListener(this))) {
			return true;
		}
		if ("zztQueryCards.do".equals(action)) {
			RecordMap list = (RecordMap) ResponseParser.parse((byte[]) data.get("respData"), encryptedResponse).get("list");
			// A reply without "list" gives an empty list, so an account with no cards shows an
			// empty page instead of failing.
			List<RecordMap> cards = list == null ? new ArrayList<RecordMap>() : ResponseParser.toList(list);
			// run() is called directly, so the list is updated on the thread that delivers the
			// reply.
			new RefreshCardsRunnable(this, cards).run();
		} else if ("zztDeleteCard.do".equals(action)) {
			dismissCardDialog();
			new DeleteCardRunnable(this, selectedIndex).run();
		}
		// Returns true for every reply, whether it was handled above or not.
		return true;
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
}
