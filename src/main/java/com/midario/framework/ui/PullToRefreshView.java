package com.midario.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.ui.LayoutRes;
import com.midario.ui.StringRes;
import com.midario.ui.ViewIds;

/**
 * Wraps a list and adds a footer below it: dragging up at the end of the list shows the footer as
 * loading and asks the listener for more; onFooterRefreshComplete resets it.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public View mFooterView;
	private TextView footerText;
	private View footerProgress;
	private OnFooterRefreshListener footerListener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list takes the room that the footer leaves.
		getChildAt(0).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mFooterView = LayoutInflater.from(getContext()).inflate(LayoutRes.pull_to_refresh_footer, this, false);
		footerText = (TextView) mFooterView.findViewById(ViewIds.pull_to_load_text);
		footerProgress = mFooterView.findViewById(ViewIds.pull_to_load_progress);
		addView(mFooterView);
		onFooterRefreshComplete();
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		footerListener = l;
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footerProgress.setVisibility(View.GONE);
		footerText.setText(StringRes.pull_to_load_more);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && footerListener != null
				&& downY - ev.getY() > mFooterView.getResources().getDisplayMetrics().density * 30 && atListEnd()) {
			refreshing = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText(StringRes.pull_to_loading);
			footerListener.onFooterRefresh(this);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** True when the wrapped list shows its last item in full. */
	private boolean atListEnd() {
		View child = getChildAt(0);
		if (!(child instanceof AdapterView)) {
			return false;
		}
		AdapterView<?> list = (AdapterView<?>) child;
		int count = list.getCount();
		if (count == 0 || list.getLastVisiblePosition() < count - 1) {
			return false;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return last == null || last.getBottom() <= list.getHeight();
	}
}
