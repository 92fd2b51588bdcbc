/*
 * Supplies the preview pager with one full-size Glide-loaded image page per file and removes pages
 * when the pager discards them. Each page's view is also the key returned to the pager, so
 * isViewFromObject compares by identity. A single MultiTouchListener, built in the constructor
 * with zoom held between 1 and 2 and rotation off, is attached to every page's image.
 */
package com.quavidor.smartcamera.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.utils.MultiTouchListener;

import java.io.File;
import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<File> allImages;
    private MultiTouchListener multiTouchListener;

    public GalleryPagerAdapter(Context context, ArrayList<File> allImages) {
        this.context = context;
        this.allImages = allImages;
        multiTouchListener = new MultiTouchListener();
        multiTouchListener.minimumScale = 1;
        multiTouchListener.maximumScale = 2;
        multiTouchListener.isRotateEnabled = false;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View layout = LayoutInflater.from(context).inflate(R.layout.gallery_pager_item, collection, false);
        ImageView imgToPreview = layout.findViewById(R.id.imgToPreview);
        Glide.with(context).load(allImages.get(position).getPath()).into(imgToPreview);
        imgToPreview.setOnTouchListener(multiTouchListener);
        // The page must be added to the container here, because the pager does not add it itself.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // Reads the list live, so a list shared with the caller changes the count on the next
        // refresh.
        return allImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
