/*
 * Single-method callback that swipe layouts use to report a back action.
 */
package com.midario.ui;

public interface SwipeBackListener {
	public void onBack();
}
