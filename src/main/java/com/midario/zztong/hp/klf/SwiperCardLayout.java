/*
 * Vertical, centred panel built in code: the reader image, a prompt text and a back button.
 * setIsSwiperOn switches the prompt between the swipe request and the no-device text, and a tap on
 * back is passed to the SwipeBackListener, if one is set.
 */
package com.midario.zztong.hp.klf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.ui.DrawableRes;
import com.midario.ui.StringRes;
import com.midario.ui.SwipeBackListener;

/**
 * "Please swipe or insert the card" panel: the reader picture, a prompt that says whether the
 * reader is on, and a back button.
 */
public class SwiperCardLayout extends LinearLayout implements View.OnClickListener {
    private final TextView prompt;
    /**
     * While this is null, tapping back does nothing.
     */
    private SwipeBackListener backListener;

    public SwiperCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView reader = new ImageView(context);
        reader.setImageResource(DrawableRes.equipmenton);
        addView(reader);
        prompt = new TextView(context);
        addView(prompt);
        Button back = new Button(context);
        back.setText(StringRes.pay_back);
        back.setOnClickListener(this);
        addView(back);
    }

    /**
     * The prompt stays empty until this is first called.
     */
    public void setIsSwiperOn(boolean on) {
        prompt.setText(on ? StringRes.please_swiper : StringRes.no_device);
    }

    public void setBackListener(SwipeBackListener listener) {
        this.backListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (backListener != null) {
            backListener.onBack();
        }
    }
}
