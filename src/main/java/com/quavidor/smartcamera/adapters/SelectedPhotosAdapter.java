package com.quavidor.smartcamera.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.utils.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Thumbnails of the chosen files, each with a remove button. Removal edits the caller's list in
 * place.
 */
public class SelectedPhotosAdapter extends RecyclerView.Adapter<SelectedPhotosAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<File> selectedPhotos;
    private onItemRemovedListener onItemRemovedListener;

    public SelectedPhotosAdapter(Context context, ArrayList<File> selectedPhotos) {
        this.context = context;
        this.selectedPhotos = selectedPhotos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.selected_photos_layout,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        File file = selectedPhotos.get(position);

        Glide.with(context).load(file.getPath()).into(holder.imgSelectedImage);

        holder.imgRemovePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first, with the index the item still holds, so it can look
                // up the entry before it disappears. The position is read from the holder, not the
                // bound position, because earlier removals shift indexes. It is read once: the
                // removal announced below leaves the holder with no position, so a second tap on
                // it before the list is laid out again removes nothing.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                if (onItemRemovedListener != null) onItemRemovedListener.onItemRemoved(position);
                selectedPhotos.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position,selectedPhotos.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedPhotos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imgSelectedImage,imgRemovePhoto;
        public MyViewHolder(View itemView) {
            super(itemView);
            imgSelectedImage = itemView.findViewById(R.id.imgSelectedPhoto);
            imgRemovePhoto = itemView.findViewById(R.id.imgRemovePhoto);

            // Sizes are applied to the existing params before the view is laid out, so no
            // setLayoutParams call is needed.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imgSelectedImage.getLayoutParams();
            rlp.width = PreferenceManager.getWidth(130);
            rlp.height = PreferenceManager.getHeight(150);

            rlp = (RelativeLayout.LayoutParams) imgRemovePhoto.getLayoutParams();
            rlp.width = rlp.height = PreferenceManager.getWidth(40);
        }
    }

    /**
     * Optional: while null, removals happen without a callback.
     */
    public void setOnItemRemovedListener(onItemRemovedListener onItemRemovedListener) { this.onItemRemovedListener = onItemRemovedListener; }

    public interface onItemRemovedListener {
        void onItemRemoved(int key);
    }
}
