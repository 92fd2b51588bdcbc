/*
 * Builds one square collage from the file paths in the intent and lets the user save or close it.
 * onCreate calls makeCollage once and keeps the result in collage, so Save hands that same bitmap
 * to AppData without redrawing it. makeCollage splits the SIZE square into a grid of cells. For
 * each path, decode loads the photo at a reduced size near its cell, its centre is cropped to the
 * cell's shape, and it is drawn there. A photo that fails to decode leaves its cell empty.
 */
package com.quavidor.smartcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavidor.smartcamera.utils.AppData;

/**
 * Lays the photos of "allImagesUris" out in one square picture, a grid of ceil(sqrt(n)) columns
 * filled row by row, each photo centre-cropped to its cell. Save writes it into the photo folder.
 */
public class CollageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Edge of the square collage in pixels; every cell boundary is derived from it.
     */
    private static final int SIZE = 1080;

    private View btnSave, btnClose;
    private Bitmap collage;
    private AppData myData = AppData.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        btnSave = findViewById(R.id.btnSave);
        btnClose = findViewById(R.id.btnClose);
        btnSave.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        collage = makeCollage(getIntent().getStringArrayExtra("allImagesUris"));
        ((ImageView) findViewById(R.id.imgCollage)).setImageBitmap(collage);
    }

    private Bitmap makeCollage(String[] paths) {
        int columns = (int) Math.ceil(Math.sqrt(paths.length));
        // Rows are the count divided by columns, rounded up: for 5 photos, columns is 3 and rows
        // is (5+2)/3 = 2, so the second row holds two photos and one empty cell.
        int rows = (paths.length + columns - 1) / columns;
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < paths.length; i++) {
            // Each edge is computed as SIZE*k/columns rather than by adding a fixed width, so
            // rounding leaves no gap and the last cell ends exactly at SIZE: with 3 columns the
            // edges are 0, 360, 720 and 1080.
            Rect cell = new Rect(SIZE * (i % columns) / columns, SIZE * (i / columns) / rows,
                    SIZE * (i % columns + 1) / columns, SIZE * (i / columns + 1) / rows);
            Bitmap photo = decode(paths[i], cell.width(), cell.height());
            if (photo == null) {
                continue;
            }
            // The largest part of the photo, about its centre, that has the cell's shape.
            float scale = Math.min((float) photo.getWidth() / cell.width(), (float) photo.getHeight() / cell.height());
            // For a photo decoded at 1000x750 into a 360x540 cell, scale is min(2.78, 1.39) =
            // 1.39, so the crop is 500x750, taken from left = 250, top = 0.
            int cropWidth = Math.round(cell.width() * scale), cropHeight = Math.round(cell.height() * scale);
            int left = (photo.getWidth() - cropWidth) / 2, top = (photo.getHeight() - cropHeight) / 2;
            canvas.drawBitmap(photo, new Rect(left, top, left + cropWidth, top + cropHeight), cell, null);
            // The decoded photo is only needed for this one draw, so its pixels are freed before
            // the next photo is decoded.
            photo.recycle();
        }
        return result;
    }

    /**
     * Decodes at the smallest power-of-two reduction that still covers the cell.
     */
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving would still leave both sides at least as large
        // as the cell. A 4000x3000 file for a 360x540 cell stops at 4 (1000x750), because 8 would
        // give a height of 375.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // Fresh options turn inJustDecodeBounds off, so this call returns pixels; it returns null
        // for a file that can't be decoded, and makeCollage then skips that cell.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSave) {
            myData.saveToPhotoFolder(collage, "Collage_");
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
            finish();
        } else if (v == btnClose) {
            finish();
        }
    }
}
