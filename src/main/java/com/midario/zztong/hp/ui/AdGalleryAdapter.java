/*
 * Feeds ad images to an AdGallery and makes a short item list scroll as if endless: it reports a
 * very large count and maps each position back to an item with modulo. Views are inflated once at
 * full screen width and a quarter of the screen height, reused through a holder kept in their tag,
 * and filled by an asynchronous image load.
 */
package com.midario.zztong.hp.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midario.ui.GfFoundIndex;
import com.midario.ui.ViewIds;
import com.midario.ui.LayoutRes;
import com.midario.framework.image.ImageLoader;

class AdGalleryAdapter extends BaseAdapter {

    final AdGallery gallery;

    AdGalleryAdapter(AdGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public int getCount() {
        // Largest multiple of the item count not above Integer.MAX_VALUE, so every item recurs
        // equally often; 3 items give 3 × 715827882 = 2147483646. An empty items array would
        // divide by zero here.
        return gallery.items.length * (Integer.MAX_VALUE / gallery.items.length);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(gallery.context).inflate(LayoutRes.adgallery_image, null);
            convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GfFoundIndex.screenHeight2 / 4));
            holder = new GalleryViewHolder(gallery);
            holder.imageView = (ImageView) convertView.findViewById(ViewIds.gallery_image);
            holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(GfFoundIndex.screenWidth2, GfFoundIndex.screenHeight2 / 4));
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }
        // Position modulo the array length picks the real item, and the same image URL is passed
        // as both loader arguments.
        ImageLoader.getInstance(gallery.context).load(gallery.items[position % gallery.items.length].getImageUrl(), gallery.items[position % gallery.items.length].getImageUrl(), new ImageViewLoadListener(holder.imageView));
        return convertView;
    }

}
