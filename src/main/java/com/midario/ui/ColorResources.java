/*
 * Declares named int constants for colors, so code can refer to a color by field name rather than
 * by its number. The values are distinct and rise by one in declaration order, from border to
 * font_button, so a new constant needs a value no other field uses or two names would resolve to
 * the same color. background_color, backgournd_white_color and backgournd_gray_color share one
 * description in their comments yet hold three different values.
 */
package com.midario.ui;

/**
 * Declared final, so it cannot be subclassed; every member is a static final int, read without an
 * instance.
 */
public final class ColorResources {
	
	/**
	 * 边框线颜色值
	 */
	public static final int border = 2131099648;
	
	public static final int bordercolor = 2131099649;
	
	public static final int bill_bordercolor = 2131099650;
	
	public static final int bill_backgroundcolor = 2131099651;
	
	public static final int new_bill_backgroundcolor = 2131099652;
	
	public static final int clear = 2131099653;
	
	public static final int normal_text = 2131099654;
	
	/**
	 * 浅蓝色
	 */
	public static final int light_blue = 2131099655;
	
	/**
	 * 极其浅的蓝色
	 */
	public static final int light_light_blue = 2131099656;
	
	/**
	 * 深蓝色
	 */
	public static final int deep_blue = 2131099657;
	
	public static final int leaves_green = 2131099658;
	
	/**
	 * 底部按钮字体颜色
	 */
	public static final int bottom_button_text = 2131099659;
	
	/**
	 * 银行列表分割线颜色
	 */
	public static final int bank_list_view_divider = 2131099660;
	
	/**
	 * 银行名称提示语颜色
	 */
	public static final int bank_name_hint_color = 2131099661;
	
	/**
	 * 背景颜色
	 */
	public static final int background_color = 2131099662;
	
	/**
	 * 注册界面背景颜色
	 */
	public static final int register_background_color = 2131099663;
	
	/**
	 * 取消、完成颜色
	 */
	public static final int cancle_ok_color = 2131099664;
	
	/**
	 * 提交支付金额颜色
	 */
	public static final int paymentAmount_ok_color = 2131099665;
	
	/**
	 * light_light_grey_color, light_grey_color and grey_color are three separate constants with
	 * consecutive values, so changing one leaves the others as they are.
	 */
	public static final int light_light_grey_color = 2131099666;
	
	public static final int light_grey_color = 2131099667;
	
	public static final int grey_color = 2131099668;
	
	public static final int keyboardnumber = 2131099669;
	
	/**
	 * 蓝色颜色
	 */
	public static final int blue_color = 2131099670;
	
	/**
	 * 红色
	 */
	public static final int red_color = 2131099671;
	
	/**
	 * 金额字体颜色
	 */
	public static final int amount_color = 2131099672;
	
	/**
	 * 浅绿色
	 */
	public static final int light_green_color = 2131099673;
	
	/**
	 * 背景颜色
	 */
	public static final int backgournd_white_color = 2131099674;
	
	/**
	 * 背景颜色
	 */
	public static final int backgournd_gray_color = 2131099675;
	
	/**
	 * 验证按钮
	 */
	public static final int verify_btn = 2131099676;

	/**
	 * 蓝色
	 */
	public static final int color_blue = 2131099677;
	
	/**
	 * color_blue above and blue_color earlier are two different constants with different values,
	 * so the two names are not interchangeable.
	 */
	public static final int color_allMoney = 2131099678;
	
	public static final int color_grey_text = 2131099679;
	
	public static final int color_grey_money = 2131099680;
	
	/**
	 * 亮红色
	 */
	public static final int light_red = 2131099681;
	
	/**
	 * 导航栏字体颜色
	 */
	public static final int font_bottom_tabs = 2131099682;
	
	/**
	 * Holds the highest value in the class.
	 */
	public static final int font_button = 2131099683;
}
