/*
 * Copies each drawable id from R into a constant here, so other code refers to DrawableRes rather
 * than R. Each value is whatever the build assigns when it generates R, and it can change whenever
 * resources are added or removed. The numbers should therefore only be used within the running
 * app, never stored or written by hand.
 */
package com.midario.ui;

import com.android.hpzztong.R;

// Drawable resource ids, as aapt numbers them in R.
public final class DrawableRes {
	public static final int card = R.drawable.card;
	public static final int clear = R.drawable.clear;
	public static final int connecta = R.drawable.connecta;
	public static final int connectb = R.drawable.connectb;
	public static final int connectc = R.drawable.connectc;
	public static final int delete_touch = R.drawable.delete_touch;
	public static final int equipmenton = R.drawable.equipmenton;
	public static final int gallery_selector = R.drawable.gallery_selector;
	public static final int guangfa_help = R.drawable.guangfa_help;
	public static final int guangfa_taba1 = R.drawable.guangfa_taba1;
	public static final int gwc = R.drawable.gwc;
	public static final int point_unselect = R.drawable.point_unselect;
	public static final int processa = R.drawable.processa;
	public static final int processahover = R.drawable.processahover;
	public static final int select_card_bg = R.drawable.select_card_bg;
	public static final int select_pay = R.drawable.select_pay;
	public static final int smallreddot = R.drawable.smallreddot;
	public static final int success = R.drawable.success;
	public static final int tguangfa_taba2 = R.drawable.tguangfa_taba2;
	public static final int warn = R.drawable.warn;
	public static final int wenhao = R.drawable.wenhao;
	public static final int sample_id_front = R.drawable.sample_id_front;
	public static final int sample_id_back = R.drawable.sample_id_back;
	public static final int sample_in_hand = R.drawable.sample_in_hand;
	public static final int sample_shop = R.drawable.sample_shop;
	public static final int sample_licence = R.drawable.sample_licence;
	public static final int bank_icbc = R.drawable.bank_icbc;
	public static final int bank_abc = R.drawable.bank_abc;
	public static final int bank_ccb = R.drawable.bank_ccb;
	public static final int bank_cmb = R.drawable.bank_cmb;
	/**
	 * A new entry needs both the image resource and a line here. A name with no matching resource
	 * will not compile, because R.drawable then has no such field.
	 */
	public static final int bank_default = R.drawable.bank_default;
}
