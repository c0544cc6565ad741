/*
 * Draws a line chart from the labels and values given to setData. onDraw finds the values' minimum
 * and maximum and maps each value into a plot area inset for the y and x labels. It draws the two
 * axes with the max and min printed beside them, then a dot and an x label per point, and the
 * joining line last. setData only stores the caller's arrays and invalidates, so each redraw uses
 * whatever those arrays hold then.
 */
package com.midario.zztong.hp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Yield curve of the fund index: one point per value, the x labels below, scaled from the values'
 * own minimum and maximum. Null or empty data draws nothing.
 */
public class LineChart extends View {

	private String[] xDescs;
	private float[] values;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		linePaint.setColor(Color.rgb(0xE8, 0x5A, 0x2C));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(11 * density);
	}

	public void setData(String[] xDescs, float[] values) {
		this.xDescs = xDescs;
		this.values = values;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (values == null || values.length == 0) {
			return;
		}
		float min = values[0], max = values[0];
		for (float v : values) {
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		// A flat series would divide by zero, so range 1 is used instead. Values {2, 2} then give
		// (2-2)/1 = 0, and both points sit on the bottom axis.
		float range = max > min ? max - min : 1;
		float textHeight = textPaint.getTextSize();
		// The left margin fits the max label plus half a text height. With 33 px text and a 60 px
		// label, the margin is 60 + 16.5 = 76.5 px.
		float left = textPaint.measureText(String.valueOf(max)) + textHeight / 2;
		float top = textHeight;
		float width = getWidth() - left - textHeight;
		// Three text heights are removed: one above for the max label and two below for the x
		// labels, which are drawn 1.5 text heights under the axis.
		float height = getHeight() - 3 * textHeight;
		// A single value gets step 0 and is drawn on the y axis.
		float step = values.length > 1 ? width / (values.length - 1) : 0;
		canvas.drawLine(left, top, left, top + height, textPaint);
		canvas.drawLine(left, top + height, left + width, top + height, textPaint);
		canvas.drawText(String.valueOf(max), 0, top + textHeight / 2, textPaint);
		canvas.drawText(String.valueOf(min), 0, top + height, textPaint);
		Path path = new Path();
		for (int i = 0; i < values.length; i++) {
			float x = left + i * step;
			// Screen y grows downward, so the value is flipped. With min 1, max 3 and value 2,
			// (2-1)/2 = 0.5 puts the point half the height above the axis.
			float y = top + height - (values[i] - min) / range * height;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			canvas.drawCircle(x, y, linePaint.getStrokeWidth(), linePaint);
			// Labels beyond the values are ignored and points without a label get none, so the two
			// arrays may differ in length.
			if (xDescs != null && i < xDescs.length) {
				float w = textPaint.measureText(xDescs[i]);
				canvas.drawText(xDescs[i], x - w / 2, top + height + 1.5f * textHeight, textPaint);
			}
		}
		// The path is stroked after the loop, so the line is drawn over the dots.
		canvas.drawPath(path, linePaint);
	}
}
