package com.midario.zztong.hp.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.midario.zztong.hp.model.BankArea2;

import java.util.Timer;

/**
 * Banner gallery of the fund index: a nearly endless row of the banners that turns by itself every
 * autoScrollInterval ms when loop is set; a tap reports the banner's index.
 */
public class AdGallery extends Gallery implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	Context context;
	BankArea2[] items;
	boolean loop;
	boolean autoScrolling;
	Handler galleryHandler;
	private Timer timer;
	private OnPageChangeListener pageChangeListener;
	private OnIndexSelectedListener adOnItemClickListener;

	public AdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	void init(BankArea2[] items, long autoScrollInterval, OnPageChangeListener l, boolean loop) {
		this.items = items;
		this.loop = loop;
		this.pageChangeListener = l;
		if (items.length == 0) {
			return;
		}
		galleryHandler = new GalleryHandler(this);
		setAdapter(new AdGalleryAdapter(this));
		setOnItemSelectedListener(this);
		setOnItemClickListener(this);
		// Start in the middle so the user can swipe both ways from the first banner.
		setSelection(getCount() / 2 / items.length * items.length);
		if (loop) {
			autoScrolling = true;
			timer = new Timer(true);
			timer.schedule(new GalleryAutoScrollTask(this), autoScrollInterval, autoScrollInterval);
		}
	}

	public void setAdOnItemClickListener(OnIndexSelectedListener l) {
		this.adOnItemClickListener = l;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		pageChangeListener.onPageChanged(position % items.length);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adOnItemClickListener != null) {
			adOnItemClickListener.onIndexSelected(position % items.length);
		}
	}

	/**
	 * GalleryHandler turns the banners with arrow-key steps. A banner is as wide as the gallery, so
	 * Gallery has no neighbour laid out to scroll to: a step selects the next or previous banner.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			int next = getSelectedItemPosition() + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1);
			if (next < 0 || next >= getCount()) {
				return false;
			}
			setSelection(next, true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
		}
	}
}
