/*
 * Fills a grid with Glide-loaded thumbnails of a file list and, in "collage" mode, marks the
 * positions flagged in the public isChecked array. Callers toggle isChecked by position and then
 * call notifyDataSetChanged, which resizes the array to the list's length before redrawing. Rows
 * are recycled through a Holder kept in each view's tag, so the sizing code runs only when a row
 * is first inflated.
 */
package com.quavidor.smartcamera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.utils.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GalleryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<File> allImages;
    /**
     * Public so the owning screen can read and toggle selections directly; index i belongs to
     * allImages.get(i).
     */
    public boolean[] isChecked;
    /**
     * Compared case-insensitively with "collage"; any other value leaves the check overlays
     * untouched.
     */
    String openFrom;

    public GalleryAdapter(Context context, ArrayList<File> allImages,String openFrom) {
        this.context = context;
        this.allImages = allImages;
        this.openFrom = openFrom;
        // isChecked is sized from the list at construction and is indexed by position. It follows
        // the list's length whenever the grid is told its data changed.
        isChecked = new boolean[allImages.size()];
    }

    @Override
    public int getCount() {
        return allImages.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId carry no data, so callers work with positions into allImages or
        // isChecked.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.gallery_list_item, viewGroup, false);
            holder.imgGallery = (ImageView) view.findViewById(R.id.imgGallery);
            holder.imgCheckedBg = (FrameLayout) view.findViewById(R.id.imgCheckedBg);
            holder.imgChecked = (ImageView) view.findViewById(R.id.imgChecked);

            holder.imgGallery.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imgGallery.setLayoutParams(new FrameLayout.LayoutParams(PreferenceManager.getWidth(235),PreferenceManager.getWidth(235)));

            FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) holder.imgCheckedBg.getLayoutParams();
            rlp.width = rlp.height = PreferenceManager.getWidth(225);
            holder.imgCheckedBg.setLayoutParams(rlp);

            rlp = (FrameLayout.LayoutParams) holder.imgChecked.getLayoutParams();
            rlp.width = rlp.height = PreferenceManager.getWidth(40);

            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }

        File currentFilePath = allImages.get(position);
        Glide.with(context).load(currentFilePath.getPath()).into(holder.imgGallery);

        // Both branches set visibility because a recycled row may still show the previous item's
        // mark.
        if (openFrom.equalsIgnoreCase("collage")){
            try {
                // The try/catch covers positions beyond isChecked's length until the grid is told
                // that the list grew.
                if (isChecked[position]){
                    holder.imgChecked.setVisibility(View.VISIBLE);
                    holder.imgCheckedBg.setVisibility(View.VISIBLE);
                }else {
                    holder.imgChecked.setVisibility(View.GONE);
                    holder.imgCheckedBg.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Arrays.copyOf pads with false or truncates: 5 flags over a 7-item list become 7 with the
        // last two false, and over a 3-item list only the first 3 remain.
        isChecked = Arrays.copyOf(isChecked, allImages.size());
        super.notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i=0;i<isChecked.length;i++){
            isChecked[i] = false;
        }
        // Going through the override above also resizes isChecked to the list.
        notifyDataSetChanged();
    }

    class Holder {
        ImageView imgGallery;
        FrameLayout imgCheckedBg;
        ImageView imgChecked;
    }
}
