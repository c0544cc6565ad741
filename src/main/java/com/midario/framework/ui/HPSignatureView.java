package com.midario.framework.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指画出的笔迹，可清除，可导出为白底图片
 */
public class HPSignatureView extends View {

	/**
	 * 签名是否为空的通知
	 */
	public interface OnEmptyListener {
		void onEmpty(boolean isEmpty);
	}

	private final Path path = new Path();
	private final Paint paint = new Paint();
	private OnEmptyListener emptyListener;
	private boolean empty = true;

	public HPSignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6);
	}

	public void setOnEmptyListener(OnEmptyListener listener) {
		this.emptyListener = listener;
	}

	public void clear() {
		path.reset();
		setEmpty(true);
	}

	/**
	 * The strokes on a white background, the size of this view.
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(path, paint);
		return bitmap;
	}

	private void setEmpty(boolean isEmpty) {
		empty = isEmpty;
		if (emptyListener != null) {
			emptyListener.onEmpty(isEmpty);
		} else {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(event.getX(), event.getY());
			path.lineTo(event.getX() + 0.1f, event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(event.getX(), event.getY());
			break;
		default:
			break;
		}
		if (empty) {
			setEmpty(false);
		} else {
			invalidate();
		}
		return true;
	}
}
