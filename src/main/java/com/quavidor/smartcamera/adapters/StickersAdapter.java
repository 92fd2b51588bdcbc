/*
 * Feeds a RecyclerView with one ImageView per sticker and decodes each image from an asset file
 * named by the list entry at that position. Taps are passed on as the bound position to one
 * optional listener set through setOnItemSelectListener. The caller's list is kept as is, so its
 * size is the item count.
 */
package com.quavidor.smartcamera.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavidor.smartcamera.utils.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.StickersViewHolder> {

    /**
     * Asset file names, resolved under stickers/ when bound. The caller's list is kept by
     * reference, not copied.
     */
    private ArrayList<String>allStickers;
    private Context context;
    /**
     * Null until a listener is set; while it is null, taps do nothing.
     */
    public onItemSelectListener onItemSelectListener;

    public StickersAdapter(Context context,ArrayList<String>allStickers) {
        this.context = context;
        this.allStickers = allStickers;
    }

    @Override
    public StickersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          // Each item is a bare ImageView with no inflated layout; its size and margins are set in
          // the holder.
          ImageView imageView = new ImageView(parent.getContext());
        return new StickersViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(StickersViewHolder holder, final int position) {
         // If the asset can't be opened or read, the exception is only printed and no new drawable
         // is set, but the click listener below is still attached.
         try {
            holder.imgSticker.setImageDrawable(getDrawableFromStickersList(position));
        } catch (IOException e) {

            e.printStackTrace();
        }
        // A new listener is made on every bind and reports the position captured here, that is,
        // the item's place when it was last bound.
        holder.imgSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemSelectListener!=null)
                    onItemSelectListener.onItemSelected(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return allStickers.size();
    }

     class StickersViewHolder extends RecyclerView.ViewHolder{

        ImageView imgSticker;
        public StickersViewHolder(View itemView) {
            super(itemView);
            imgSticker = (ImageView)itemView;
            // Each cell is a square of getWidth(100) per side with getWidth(10) margins left and
            // right, applied once when the holder is created.
            RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(PreferenceManager.getWidth(100),PreferenceManager.getWidth(100));
            rlp.leftMargin = rlp.rightMargin = PreferenceManager.getWidth(10);
            imgSticker.setLayoutParams(rlp);
        }
    }


    /**
     * The position must be a valid index into allStickers. Throws IOException if the asset can't
     * be opened.
     */
    public Drawable getDrawableFromStickersList(int position) throws IOException {
        // Entries are file names relative to assets/stickers. A new stream is opened and decoded
        // on every bind, and closed once decoded.
        try (InputStream stream = context.getAssets().open("stickers/"+allStickers.get(position))) {
            return Drawable.createFromStream(stream, null);
        }
    }

    public void setOnItemSelectListener(StickersAdapter.onItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public interface onItemSelectListener{
        void onItemSelected(int position);
    }

}
