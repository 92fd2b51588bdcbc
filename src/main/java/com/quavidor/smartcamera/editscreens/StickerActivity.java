/*
 * Lets the user place stickers over an image and hands back the combined result. onCreate first
 * reads the sticker file names from the assets folder "stickers", then builds the views: the image
 * named by the "imgUri" extra is loaded and its frame is sized to fit, and a horizontal list
 * offers the stickers. Picking one adds a StickerView over the image and makes it the one being
 * edited; mCurrentView and mViews track the edited sticker and every sticker in the container.
 * Done renders the container to a bitmap, stores its encoded bytes in the shared AppData and
 * finishes with RESULT_OK, while Close finishes with RESULT_CANCELED.
 */
package com.quavidor.smartcamera.editscreens;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.adapters.StickersAdapter;
import com.quavidor.smartcamera.utils.AppData;
import com.quavidor.smartcamera.utils.PreferenceManager;
import com.quavidor.smartcamera.views.StickerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class StickerActivity extends AppCompatActivity implements StickersAdapter.onItemSelectListener, View.OnClickListener {

    private ImageView imgToAddStickers;
    private RelativeLayout containerWithImage;
    private LinearLayout bottomBar;
    private RecyclerView stickersListView;
    private StickersAdapter stickersAdapter;

    private ArrayList<String> allStickers;

    /**
     * The sticker currently in edit mode; setCurrentEdit and onEdit turn the previous one off
     * before switching to the new one.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in the container in the order they were added; onTop moves one to the end and
     * onDeleteClick drops it.
     */
    private ArrayList<StickerView> mViews;
    private AppData myData = AppData.getInstance();
    private ImageView imgClose,imgDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        // Must run before defineIds, which hands allStickers to the adapter; if listing the assets
        // throws, allStickers stays null.
        try {
            getAllStickers();
        } catch (IOException e) {
            e.printStackTrace();
        }

        defineIds();
    }

    private void defineIds() {

        containerWithImage = (RelativeLayout) findViewById(R.id.containerWithImage);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        imgToAddStickers = (ImageView) findViewById(R.id.imgToAddStickers);
        imgClose = (ImageView) findViewById(R.id.btnClose);
        imgDone = (ImageView) findViewById(R.id.btnDone);


        stickersListView = (RecyclerView) findViewById(R.id.stickersList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        stickersListView.setLayoutManager(layoutManager);

        stickersAdapter = new StickersAdapter(this, allStickers);
        stickersListView.setAdapter(stickersAdapter);

        mViews = new ArrayList<>();

        // The extra is used as a file path, not parsed as a URI, and the same File drives both the
        // Glide load and the size calculation.
        File imageFile = new File(getIntent().getExtras().getString("imgUri"));
        Glide.with(this)
                .load(imageFile.getPath())
                .into(imgToAddStickers);

        setImageSize(imageFile);


        // The bar's height is the same PreferenceManager.getHeight(200) value that setImageSize
        // subtracts from the height for portrait images.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        rlp.height = PreferenceManager.getHeight(200);

        stickersAdapter.setOnItemSelectListener(this);


        imgDone.setOnClickListener(this);
        imgClose.setOnClickListener(this);


        // Touching the main image takes the current sticker out of edit mode
        imgToAddStickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }
        });
    }

    /**
     * Sizes the image view and its container to the bitmap's aspect ratio. A landscape image takes
     * the full PreferenceManager.width, e.g. 4000x3000 with width 1080 gives 1080x810; square and
     * portrait images take PreferenceManager.height minus getHeight(200), e.g. 1500 for a
     * 3000x4000 image gives 1125x1500. Multiplying before the integer division keeps precision,
     * and the result truncates.
     */
    private void setImageSize(File file) {

        Drawable d = Drawable.createFromPath(file.getAbsolutePath());
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int finalwidth, finalheight;

        if (width > height) {
            finalwidth = PreferenceManager.width;
            finalheight = (PreferenceManager.width * height) / width;
        } else {
            finalheight = PreferenceManager.height - PreferenceManager.getHeight(200);
            finalwidth = (finalheight * width) / height;
        }

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imgToAddStickers.getLayoutParams();
        rlp.width = finalwidth;
        rlp.height = finalheight;
        imgToAddStickers.setLayoutParams(rlp);

        // The container gets the same size, so stickers and the bitmap rendered from it on Done
        // cover exactly the image area.
        rlp = (RelativeLayout.LayoutParams) containerWithImage.getLayoutParams();
        rlp.width = finalwidth;
        rlp.height = finalheight;
        containerWithImage.setLayoutParams(rlp);
    }

    /**
     * Creates a sticker view from the drawable and adds it to the image container
     */
    private void addStickerView(Drawable drawable) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(((BitmapDrawable) drawable).getBitmap());

        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the tracking list and the container, so it no
                // longer appears in the Done bitmap.
                mViews.remove(stickerView);
                containerWithImage.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            // Moves the sticker to the end of mViews, e.g. index 1 of 3 becomes index 2; a sticker
            // that is already last returns early.
            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }

        });

        // MATCH_PARENT makes each sticker view span the whole container, which setImageSize sized
        // to the image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        containerWithImage.addView(stickerView, lp);
        mViews.add(stickerView);
        // The new sticker becomes the edited one, which takes edit mode off the previous sticker.
        setCurrentEdit(stickerView);
    }

    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    private int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Stores only the file names under assets/stickers, not full paths, and the adapter receives
     * these names.
     */
    private void getAllStickers() throws IOException {

        String[] images = getAssets().list("stickers");
        allStickers = new ArrayList<>(Arrays.asList(images));
    }

    private String getRealPathFromURI(Uri contentURI) {

        String path;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            path = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(idx);
        }
        return path;
    }

    /**
     * The adapter calls this with the tapped list position and turns that position into a
     * drawable, which addStickerView treats as a BitmapDrawable.
     */
    @Override
    public void onItemSelected(int position) {

        System.out.println("STICKER VIEW :::::" + position);

        try {
            addStickerView(stickersAdapter.getDrawableFromStickersList(position));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns edit mode off on every sticker before the container is rendered on Done.
     */
    private void removeAllEdits() {

        for (int i = 0; i < mViews.size(); i++) {
            if (mViews != null) {
                mViews.get(i).setInEdit(false);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v == imgClose) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == imgDone) {

            removeAllEdits();

            // The rendered container, stickers included, is encoded and handed back through
            // AppData.currentByteArray; the result intent carries no data.
            Bitmap bitmap = myData.generateBitmap(containerWithImage);

            byte[] byteArray = myData.encodeBitmap(bitmap);
            myData.currentByteArray = byteArray;

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
