/*
 * Animates a swipe-your-card prompt on a transparent SurfaceView placed above the window: a card
 * bitmap slides right across a card-reader image, with a title above and two hint lines below. The
 * constructor starts a SwiperDrawThread that loads the bitmaps and then loops lockAndDraw, which
 * locks the surface canvas and hands it to drawFrame to draw and post one frame. stop ends that
 * loop and, a second later, BitmapRecycler frees the bitmaps, after which frames are skipped.
 */
package com.midario.zztong.hp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midario.ui.ZZTong;
import com.midario.ui.ColorResources;
import com.midario.ui.DimenResources;
import com.midario.ui.DrawableRes;
import com.midario.ui.StringRes;

public class SwiperCardView extends SurfaceView {
    Bitmap cardBitmap;
    Bitmap equipmentBitmap;
    private int cardTop = 0;
    private int titleGap = 0;
    /**
     * True while the card slides back toward its start; false while it advances.
     */
    private boolean swiping = false;
    float slideOffset = 0;
    private SwiperDrawThread drawThread = null;
    public static int drawCount = 0;
    SurfaceHolder holder = this.getHolder();

    public SwiperCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder.setFormat(PixelFormat.TRANSPARENT);
        setFocusable(true);
        setZOrderOnTop(true);
        drawCount = 0;
        // The thread starts as soon as the view exists and loads the bitmaps itself, so drawFrame
        // has to tolerate null bitmaps until then.
        drawThread = new SwiperDrawThread(this);
        drawThread.start();
    }

    private void drawFrame(Canvas canvas) {

        try {
            drawCount++;
            if (holder == null) return;

            if (canvas == null || cardBitmap == null || cardBitmap.isRecycled() ||
                    equipmentBitmap == null || equipmentBitmap.isRecycled()) {
                return;
            }
            // CLEAR mode wipes the previous frame to fully transparent pixels instead of blending
            // over it.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 抗锯齿处理
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setDither(true);
            Matrix m = new Matrix();

            if (swiping) {// 滑动中，回退到起点
                // Returning eases out: each frame removes a fifth of the offset, so 100 becomes
                // 80, then 64; once that fifth is 1 or less, it steps down by 1 until it reaches
                // 0.
                float off = slideOffset / 5;
                if (off <= 1) {
                    slideOffset = slideOffset - 1;
                } else {
                    slideOffset = slideOffset - off;
                }
                if (slideOffset <= 0) {// 回到起点
                    slideOffset = 0;
                    swiping = false;// 结束滑动
                }
            }

            // Also runs in the frame where swiping just ended, so the card starts advancing again
            // at once.
            if (!swiping) {// 非滑动状态，递增偏移量
                slideOffset = slideOffset + 2 * getResources().getDisplayMetrics().density;
            }

            // 绘制刷卡设备
            int px = (ZZTong.screenWidth - equipmentBitmap.getWidth()) / 2;
            int py = ZZTong.screenHeight - equipmentBitmap.getHeight() - titleGap - cardBitmap.getHeight() / 2;

            // 设置卡片偏移
            m.postTranslate(slideOffset, py - cardBitmap.getHeight() / 2);

            // Checked again because BitmapRecycler may have recycled the bitmaps since the first
            // check.
            if (cardBitmap == null || cardBitmap.isRecycled() || equipmentBitmap == null || equipmentBitmap.isRecycled()) {
                return;
            }
            // 绘制卡
            canvas.drawBitmap(cardBitmap, m, p);
            // 绘制刷卡设备
            canvas.drawBitmap(equipmentBitmap, px, py, p);

            // 绘制标题
            String title = getContext().getText(StringRes.please_swiper).toString();
            p.setTextSize(getContext().getResources().getDimension(DimenResources.twenty_sp));
            p.setColor(getContext().getResources().getColor(ColorResources.keyboardnumber));

            // 绘制标题高度
            FontMetrics fontMetrics = p.getFontMetrics();
            int titleHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
            Rect bounds = new Rect();
            p.getTextBounds(title, 0, title.length(), bounds);
            canvas.drawText(title, (ZZTong.screenWidth - bounds.width()) / 2,
                    py - cardBitmap.getHeight() / 2 - titleGap - titleHeight, p);

            String hint = getContext().getText(StringRes.please_ic_swiper_1).toString();
            Rect hintBounds = new Rect();
            p.getTextBounds(hint, 0, hint.length(), hintBounds);
            int sy = py + equipmentBitmap.getHeight() + titleGap;
            canvas.drawText(hint, (ZZTong.screenWidth - hintBounds.width()) / 2, sy, p);
            sy = sy + titleGap + hintBounds.bottom + hintBounds.height();

            hint = getContext().getText(StringRes.please_ic_swiper_2).toString();
            hintBounds = new Rect();
            p.getTextBounds(hint, 0, hint.length(), hintBounds);
            canvas.drawText(hint, (ZZTong.screenWidth - hintBounds.width()) / 2, sy, p);

            // Past 80% of the screen width the draw thread pauses 200 ms and then switches to
            // sliding back; the frame is posted after that pause.
            if (slideOffset > ZZTong.screenWidth * 0.8) {// 滑动卡片锁定
                Thread.sleep(200);
                swiping = true;// 开始滑动
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posts whenever a canvas was locked, so an early return or exception still releases
            // the surface lock.
            try {
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);// 更新屏幕显示内容
            } catch (Exception e) {
            }
        }
    }

    final void loadBitmaps() {
        cardBitmap = BitmapFactory
                .decodeResource(this.getResources(), DrawableRes.card);
        equipmentBitmap = BitmapFactory.decodeResource(this.getResources(),
                DrawableRes.equipmenton);

        this.titleGap = this.getResources().getDimensionPixelSize(DimenResources.title_dimen);
        this.cardTop = (ZZTong.screenHeight - cardBitmap.getHeight() / 2 - titleGap) / 2;
    }

    final void lockAndDraw() {
        Canvas canvas = null;
        try {

            // Locking can fail or give null while the surface is not ready; the loop then waits
            // 100 ms instead of spinning.
            canvas = holder.lockCanvas(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (canvas != null) {
            drawFrame(canvas);
        } else {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing running lets the loop exit after its current frame; the new Handler needs a Looper
     * on the calling thread, and any exception is only printed.
     */
    public void stop() {
        try {
            drawThread.running = false;
            new Handler()
                    .postDelayed(new BitmapRecycler(this), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
