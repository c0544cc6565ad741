/*
 * Builds the gallery popup: it inflates the layout, adds one radio-button indicator per item when
 * there is more than one item, and starts the AdGallery with the items, scroll interval and loop
 * flag. Indicators are added in item order, so indicator child i matches item i, which
 * GalleryPopupPageListener relies on when it checks the indicator for each new page.
 */
package com.midario.zztong.hp.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.midario.ui.GfFoundIndex;
import com.midario.ui.DrawableRes;
import com.midario.ui.ViewIds;
import com.midario.ui.LayoutRes;
import com.midario.zztong.hp.model.BankArea2;

public class AdGalleryPopup {

    private Context context;
    private LayoutInflater inflater;
    private RelativeLayout layout;
    private AdGallery gallery;
    /**
     * Package-visible so GalleryPopupPageListener can check the current page's indicator; hidden
     * when there is only one item.
     */
    RadioGroup indicatorGroup;

    public AdGalleryPopup(Context context, BankArea2[] items, long autoScrollInterval,
                          boolean loop) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        layout = (RelativeLayout) inflater.inflate(LayoutRes.adgallery_hellper, null);
        indicatorGroup = (RadioGroup) layout
                .findViewById(ViewIds.home_pop_gallery_mark);
        if (items.length > 1) {
            BitmapFactory.decodeResource(
                    this.context.getResources(),
                    DrawableRes.point_unselect);
            // One shared layout params object for all indicators, each a fifteenth of the screen
            // width wide.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GfFoundIndex.screenWidth2 / 15,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < items.length; i++) {
                RadioButton r = new RadioButton(this.context);
                // Each indicator gets a distinct id offset by its index, so RadioGroup.check can
                // select it.
                r.setId(4660 + i);
                r.setButtonDrawable(this.context.getResources().getDrawable(
                        DrawableRes.gallery_selector));
                indicatorGroup.addView(r, layoutParams);
            }

        } else {
            indicatorGroup.setVisibility(View.GONE);
        }
        gallery = (AdGallery) layout.findViewById(ViewIds.gallerypop);
        // The flag is set on the gallery field and then passed again as init's last argument.
        gallery.loop = loop;
        gallery.init(items, autoScrollInterval, new GalleryPopupPageListener(this, items), gallery.loop);
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public AdGallery getGallery() {
        return gallery;
    }
}
