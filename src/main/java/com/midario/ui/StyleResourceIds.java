/*
 * Names a run of integer constants so other code can pass styles by name instead of by raw value.
 * The class is final and holds only static fields.
 */
package com.midario.ui;

/* Style resource ids. */
public final class StyleResourceIds {
	/**
	 * Values rise by one per line in declaration order, so a name's position here matches its
	 * value rather than any grouping by name prefix.
	 */
	public static final int AppBaseTheme = 2131296256;
	public static final int AppTheme = 2131296257;
	public static final int Theme_CustomDialog = 2131296258;
	public static final int TitleTextStyle = 2131296259;
	public static final int blueTextStyle = 2131296260;
	public static final int EditTextStyle = 2131296261;
	public static final int MainIconStyle = 2131296262;
	public static final int NormalTextStyle = 2131296263;
	public static final int TransferTableRowStyle = 2131296264;
	public static final int TransferNormalTextViewStyle = 2131296265;
	public static final int TransferNormalEditTextStyle = 2131296266;
	public static final int AmountTextStyle = 2131296267;
	public static final int RedTextStyle = 2131296268;
	/**
	 * blueTextStyle above and BlueTextStyle are separate constants with different values, because
	 * Java names are case-sensitive.
	 */
	public static final int BlueTextStyle = 2131296269;
	public static final int BottomBigButtonStyle = 2131296270;
	public static final int ConfirmButtonStyle = 2131296271;
	public static final int AppTheme_KeyboardKey = 2131296272;
	public static final int AppTheme_KeyboardNumber = 2131296273;
	public static final int AppTheme_KeyboardBtn = 2131296274;
	public static final int title_shadow = 2131296275;
	public static final int title_shadow_ok = 2131296276;
	public static final int default_edit_text_attribute = 2131296277;
	public static final int default_btn_next_attribute = 2131296278;
	public static final int default_btn_pre_attribute = 2131296279;
	public static final int default_btn_number = 2131296280;
	public static final int AppTheme_KeyboardNumberbg = 2131296281;
	public static final int AppTheme_KeyboardBtnStyle = 2131296282;
	public static final int AppTheme_KeyboardBtnStyleOK = 2131296283;
	public static final int default_btn_next_attribute_bala = 2131296284;
	public static final int newProgressStyle = 2131296285;
	public static final int ThemeTextStyle = 2131296286;
	public static final int ThemeTextStyle_tip = 2131296287;
	public static final int HPDialog = 2131296288;
	public static final int hp_text_title = 2131296289;
	public static final int guangfa_btn_buy_now = 2131296290;
}
