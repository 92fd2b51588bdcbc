/*
 * Fills a grid with padded, stretched thumbnails of a file list loaded by Glide; when isGallery is
 * true, tapping a thumbnail opens PreviewActivity for its position. setData swaps in a new list
 * and refreshes the grid. The context must be an Activity whenever isGallery is true, because the
 * click handler casts it to start the preview for a result.
 */
package com.quavidor.smartcamera.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavidor.smartcamera.PreviewActivity;
import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.utils.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapterCollage extends BaseAdapter {

    private Context context;
    private ArrayList<File> allImages;
    private boolean isGallery;
    /**
     * Holds the constructor's selectedKey, which the preview receives as the "filePath" extra.
     */
    private String selectedFolder;
    public GalleryAdapterCollage(Context context, ArrayList<File> allImages, boolean isGallery, String selectedKey) {
        this.context = context;
        this.allImages = allImages;
        this.isGallery = isGallery;
        this.selectedFolder = selectedKey;
    }

    @Override
    public int getCount() {
        return allImages.size();
    }

    @Override
    public Object getItem(int i) {
        // Items have no object or id; positions index allImages.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.gallery_list_item, viewGroup, false);
            holder.imgGallery = (ImageView) view.findViewById(R.id.imgGallery);
            holder.imgGallery.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imgGallery.setPadding(8,8,8,8);
            holder.imgGallery.setLayoutParams(new FrameLayout.LayoutParams(PreferenceManager.getWidth(230),PreferenceManager.getWidth(230)));

            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }

        File currentFilePath = allImages.get(position);
        Glide.with(context).load(currentFilePath.getPath()).into(holder.imgGallery);

        if (isGallery) {
            // A final copy of the holder lets the click handler reach this row's image for the
            // shared-element transition.
            final Holder clickedHolder = holder;
            // Set again on every bind, so a recycled row opens the position it now shows, not the
            // one it showed before.
            holder.imgGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PreviewActivity.class);
                    // The position goes as an int under "currentImage", and the result comes back
                    // with request code 200.
                    intent.putExtra("currentImage", position);
                    intent.putExtra("filePath", selectedFolder);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        // From Lollipop on, the preview opens with a transition pairing this
                        // thumbnail with the view named "imgPreview" in the new screen.
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, clickedHolder.imgGallery, "imgPreview");
                        ((Activity) context).startActivityForResult(intent, 200, options.toBundle());
                    } else {
                        ((Activity) context).startActivityForResult(intent, 200);
                    }
                }
            });
        }
        return view;
    }

    public void setData(ArrayList<File> allImages) {
        // Keeps the passed list itself rather than a copy, so later changes to it show on the next
        // refresh.
        this.allImages = allImages;
        notifyDataSetChanged();
    }

    class Holder {
        ImageView imgGallery;
    }
}
