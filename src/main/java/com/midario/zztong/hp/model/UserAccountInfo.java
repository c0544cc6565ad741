/*
 * Immutable holder of the user's return figures for the index screen. The constructor copies its
 * arguments into final-by-convention fields, and the getters read them back unchanged.
 */
package com.midario.zztong.hp.model;

/**
 * The user's fund income figures shown on the index; every amount is in cents.
 */
public class UserAccountInfo {
	/**
	 * As int cents, each figure is capped at 2147483647 cents, about 21.47 million yuan.
	 */
	private int yesterdayReturn;
	private int newNet;
	private int totalReturn;
	private int lastWeekReturn;
	private int lastMonthReturn;
	/**
	 * Kept as the string given. No cents conversion is applied to it.
	 */
	private String tenThousandIncome;

	/**
	 * Nine positional int arguments come before the string, so swapped ints compile without error
	 * and land in the wrong figure.
	 */
	public UserAccountInfo(int yesterdayReturn, int newNet, int avaliableReturn, int todayPaymentRequestAmount,
			int todayPaymentSuccAmount, int avaliableCash, int totalReturn, int lastWeekReturn,
			int lastMonthReturn, String tenThousandIncome) {
		this.yesterdayReturn = yesterdayReturn;
		this.newNet = newNet;
		this.totalReturn = totalReturn;
		this.lastWeekReturn = lastWeekReturn;
		this.lastMonthReturn = lastMonthReturn;
		this.tenThousandIncome = tenThousandIncome;
	}

	public int getYesterdayReturn() {
		return yesterdayReturn;
	}

	public int getNewNet() {
		return newNet;
	}

	public int getTotalReturn() {
		return totalReturn;
	}

	public int getLastWeekReturn() {
		return lastWeekReturn;
	}

	public int getLastMonthReturn() {
		return lastMonthReturn;
	}

	public String getTenThousandIncome() {
		return tenThousandIncome;
	}
}
