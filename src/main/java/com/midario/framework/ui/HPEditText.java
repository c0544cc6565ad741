/*
 * An EditText that draws a square clear button at its right end while it has text, and empties the
 * text when a touch lands in a strip along the right edge. The button is not added as a child
 * view. onMeasure sizes it to the field height minus twice mButtonHeightPadding, onLayout sets it
 * to a square of its smaller side at the origin, and dispatchDraw translates the canvas to paint
 * it.
 */
package com.midario.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.midario.ui.DrawableRes;

/**
 * EditText with a clear button drawn at its right end.
 */
public class HPEditText extends EditText {
	private Button btn;

	/**
	 * Gap between the button and the right edge. It also widens the touch strip in
	 * dispatchTouchEvent.
	 */
	private int mButtonWidthPadding = 10;
	/**
	 * Taken from the button height in onMeasure and from the top and bottom of the touch zone.
	 */
	private int mButtonHeightPadding = 10;

	public HPEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		btn = new Button(getContext());
		btn.setBackgroundResource(DrawableRes.delete_touch);
		btn.setOnClickListener(new ClearClickListener(this));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (this.getText().toString().length() > 0) {
			canvas.save();
			int height = 0;

			if (btn.getMeasuredWidth() > btn.getMeasuredHeight()) {
				height = btn.getMeasuredHeight();
			} else {
				height = btn.getMeasuredWidth();
			}

			// For example, a 400x60 field with a 40x40 button is translated to (400-10-40,
			// (60-40)/2) = (350, 10).
			canvas.translate(
					(this.getMeasuredWidth() - mButtonWidthPadding - height),
					(this.getMeasuredHeight() - height) / 2);

			btn.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The zone is checked whether or not there is text. With a 400-wide, 60-high field, a
		// button 40 wide and both paddings at 10, x must lie between 350 and 400 and y between 10
		// and 50.
		if (event.getY() > mButtonHeightPadding
				&& event.getY() < this.getHeight() - mButtonHeightPadding
				&& event.getX() > this.getWidth() - mButtonWidthPadding
						- btn.getMeasuredWidth()
				&& event.getX() < this.getWidth()) {
			// Runs for every event in the zone, including the down and move events, and none of
			// them reach the EditText itself.
			this.setText("");
			return btn.dispatchTouchEvent(event);
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int height = 0;

		if (btn.getMeasuredWidth() > btn.getMeasuredHeight()) {
			height = btn.getMeasuredHeight();
		} else {
			height = btn.getMeasuredWidth();
		}

		btn.layout(0, 0, height, height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		btn.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight()
						- mButtonHeightPadding * 2, MeasureSpec.EXACTLY));
	}
}
