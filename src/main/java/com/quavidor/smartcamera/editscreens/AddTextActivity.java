/*
 * Lets the user lay a text sticker over an image, choose its font from the files under
 * assets/fonts and its color from a slider, then renders the image container to a bitmap and
 * leaves its encoding in AppData.currentByteArray. onCreate reads the font list before defineIds
 * runs, because defineIds hands that list and the sticker to FontsAdapter. defineIds also loads
 * the image from the path in the "imgUri" extra and gives the image and its container the same
 * size. Close finishes with RESULT_CANCELED, while Done renders the container and finishes with
 * RESULT_OK.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.adapters.FontsAdapter;
import com.quavidor.smartcamera.utils.AppData;
import com.quavidor.smartcamera.utils.PreferenceManager;
import com.quavidor.smartcamera.views.StickerTextView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.io.File;
import java.io.IOException;

public class AddTextActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout containerWithImage;
    private LinearLayout bottomBar;
    private ImageView imgToAddStickers, imgClose, imgDone;
    private RecyclerView fontStylesList;
    private ColorSeekBar colorSeekBar;
    private StickerTextView tv_sticker;
    /**
     * Shared singleton that carries the rendered result back to the caller in place of the result
     * intent.
     */
    private AppData myData = AppData.getInstance();

    /**
     * Stays null if the asset listing fails, and is passed to FontsAdapter either way.
     */
    private String[] fontsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        try {
            fontsList = getAssets().list("fonts");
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
        fontStylesList = (RecyclerView) findViewById(R.id.fontStylesList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontStylesList.setLayoutManager(mLayoutManager);
        colorSeekBar = (ColorSeekBar) findViewById(R.id.colorSlider);

        // The sticker lives inside containerWithImage, so it is drawn into the bitmap rendered
        // from that container on Done.
        tv_sticker = new StickerTextView(AddTextActivity.this);
        tv_sticker.setText("Add text");

        fontStylesList.setAdapter(new FontsAdapter(this, fontsList, tv_sticker));
        containerWithImage.addView(tv_sticker);

        colorSeekBar.setMaxPosition(100);
        colorSeekBar.setColorSeeds(R.array.material_seek_items);
        colorSeekBar.setColorBarPosition(10);
        colorSeekBar.setAlphaBarPosition(10);
        colorSeekBar.setShowAlphaBar(true);
        colorSeekBar.setBarHeight(5);
        colorSeekBar.setThumbHeight(30);
        colorSeekBar.setBarMargin(10);
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                tv_sticker.setTextColor(color);
            }
        });


        // Tapping the image area hides the sticker's control items.
        containerWithImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_sticker.setControlItemsHidden(true);
            }
        });

        // getExtras() is null when the launching intent has no extras, so the caller must supply
        // "imgUri" as a file path.
        File imageFile = new File(getIntent().getExtras().getString("imgUri"));
        Glide.with(this).load(imageFile.getPath()).into(imgToAddStickers);
        setImageSize(imageFile);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        // The 170 must match the amount setImageSize subtracts for portrait images, so that the
        // image fits above this bar.
        rlp.height = PreferenceManager.getHeight(170);

        imgDone.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    /**
     * Decodes the file only to read its size, then gives the image view and its container the same
     * box: landscape images fill the screen width, and any other image fills the height left above
     * the bottom bar.
     */
    private void setImageSize(File file) {
        Drawable d = Drawable.createFromPath(file.getAbsolutePath());
        // Needs a decodable image file, because Drawable.createFromPath returns null for one it
        // cannot decode and this cast then throws.
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int newWidth = 0;
        int newHeight = 0;
        if(width > height){
            // landscape: fill the screen width, keep the aspect ratio
            newWidth = PreferenceManager.width;
            // For example, a 4000x3000 image on a 1080-wide screen gives 1080x810; integer
            // division truncates.
            newHeight = ((PreferenceManager.width)*height)/width;
        }else {
            // Square images land here too. For example, a 3000x4000 image with 1620 px left above
            // the bar gives 1215x1620.
            newHeight = PreferenceManager.height - PreferenceManager.getHeight(170);
            newWidth = (newHeight*width)/height;
        }

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imgToAddStickers.getLayoutParams();
        rlp.width = newWidth;
        rlp.height = newHeight;

        imgToAddStickers.setLayoutParams(rlp);


        // The container gets the same size, so the bitmap rendered on Done covers just the image
        // area.
        RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) containerWithImage.getLayoutParams();
        rlp1.width = newWidth;
        rlp1.height = newHeight;
        containerWithImage.setLayoutParams(rlp1);
    }

    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null,
                null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        if (view == imgClose) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view == imgDone) {
            // Controls are hidden first so that their handles are not drawn into the rendered
            // bitmap.
            tv_sticker.setControlItemsHidden(true);
            Bitmap bitmap = myData.generateBitmap(containerWithImage);
            byte[] byteArray = myData.encodeBitmap(bitmap);
            myData.currentByteArray = byteArray;


            // The result intent is empty; the caller reads the bytes from
            // AppData.currentByteArray.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
