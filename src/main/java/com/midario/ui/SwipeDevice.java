/*
 * Lists the reader types from the swipe_types string array as a single-choice list.
 * SwipeTypeClickListener handles the confirm button and reaches the list through swiperListView.
 */
package com.midario.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 选择刷卡器型号
 */
public class SwipeDevice extends ZZTong {

	ListView swiperListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.p_swipe_device);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(ViewIds.title)).setText(StringRes.select_swiper_title);
		// The right bar is hidden, so confirm is the only action offered.
		findViewById(ViewIds.right_bar).setVisibility(View.GONE);
		swiperListView = (ListView) findViewById(android.R.id.list);
		swiperListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(IdResources.swipe_types)));
		findViewById(ViewIds.btn_confirm).setOnClickListener(new SwipeTypeClickListener(this));
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
}
