/*
 * Builds one thumbnail cell per video file for an AdapterView and reuses inflated rows through a
 * Holder kept in each view's tag. On each getView call the file becomes a content Uri or a file
 * Uri, depending on API level, and Glide loads it into the cell's thumbnail view.
 */
package com.quavidor.smartcamera.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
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

public class VideoGalleryAdapter extends BaseAdapter {



    private ArrayList<File> allVideoFiles;
    private Context context;


    public VideoGalleryAdapter(Context context, ArrayList<File> allVideoFiles) {
        this.context = context;
        this.allVideoFiles = allVideoFiles;

    }

    @Override
    public int getCount() {
        return allVideoFiles.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        Holder h;
        // A null view means no recycled row is available. Only then is the layout inflated, the
        // children looked up and their sizes set, so recycled rows keep that setup.
        if (view == null){

            h = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.video_list_item, viewGroup, false);


            h.imgThumbNail = (ImageView) view.findViewById(R.id.imgThumbNail);
            h.imgPlayVideo = (ImageView)view.findViewById(R.id.imgPlayVideo);
            h.imgThumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The thumbnail becomes a square of getWidth(235) per side, cropped to fill it.
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(PreferenceManager.getWidth(235),PreferenceManager.getWidth(235));
            h.imgThumbNail.setLayoutParams(flp);

            // The play icon's existing params are changed in place to getWidth(80) square. The
            // cast requires its parent in video_list_item to be a FrameLayout.
            flp =(FrameLayout.LayoutParams) h.imgPlayVideo.getLayoutParams();
            flp.width = flp.height = PreferenceManager.getWidth(80);


            view.setTag(h);
        }else {
            h = (Holder) view.getTag();
        }

        Uri uri;

        // Above API 21 a FileProvider content Uri is used; the authority is the package name plus
        // ".fileprovider". Otherwise a plain file Uri is built.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
            uri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", allVideoFiles.get(i));
        }else{
            uri = Uri.fromFile(allVideoFiles.get(i));
        }

        // Glide loads and decodes the thumbnail into the reused ImageView, so a recycled row gets
        // the image for its new position.
        Glide.with(context)
                .load(uri)
                .into(h.imgThumbNail);

        return view;
    }


    class Holder {

        ImageView imgThumbNail, imgPlayVideo;
    }
}
