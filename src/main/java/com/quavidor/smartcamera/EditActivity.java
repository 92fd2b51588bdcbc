/*
 * Keeps one working image path and passes it to each tool screen through "imgUri". Tools are
 * started for a result. On RESULT_OK the edited bytes are read from AppData, written to the temp
 * file and made the new currentPath, so the next tool and Save both work on the latest edit. Save
 * and Close both delete the temp file before finishing.
 */
package com.quavidor.smartcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavidor.smartcamera.editscreens.AddTextActivity;
import com.quavidor.smartcamera.editscreens.RotateActivity;
import com.quavidor.smartcamera.editscreens.StickerActivity;
import com.quavidor.smartcamera.utils.AppData;
import com.quavidor.smartcamera.utils.BasicFileOperations;

/**
 * Edits the photo at "imgUri" with the rotate, sticker and text tools. Each tool opens the current
 * working image; what it returns is kept in the temp folder and becomes the working image. Save
 * writes it into the photo folder.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult treats all three alike, so they
     * only need to be distinct.
     */
    private static final int ROTATE = 1, STICKERS = 2, TEXT = 3;
    /**
     * Every tool's result is written under this same name, and Save and Close delete it by this
     * name plus ".jpg".
     */
    private static final String TEMP_NAME = "editImage";

    private ImageView imgToEdit;
    private View btnRotate, btnStickers, btnText, btnSave, btnClose;
    /**
     * Path of the working image: the given photo until a tool returns an edit.
     */
    private String currentPath;
    private AppData myData = AppData.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        imgToEdit = (ImageView) findViewById(R.id.imgToEdit);
        btnRotate = findViewById(R.id.btnRotate);
        btnStickers = findViewById(R.id.btnStickers);
        btnText = findViewById(R.id.btnText);
        btnSave = findViewById(R.id.btnSave);
        btnClose = findViewById(R.id.btnClose);
        btnRotate.setOnClickListener(this);
        btnStickers.setOnClickListener(this);
        btnText.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        currentPath = getIntent().getStringExtra("imgUri");
        imgToEdit.setImageBitmap(BitmapFactory.decodeFile(currentPath));
    }

    @Override
    public void onClick(View v) {
        if (v == btnRotate) {
            openTool(RotateActivity.class, ROTATE);
        } else if (v == btnStickers) {
            openTool(StickerActivity.class, STICKERS);
        } else if (v == btnText) {
            openTool(AddTextActivity.class, TEXT);
        } else if (v == btnSave) {
            // Decodes again from currentPath, so this saves the original photo when no tool has
            // returned an edit, and the latest temp file otherwise.
            myData.saveToPhotoFolder(BitmapFactory.decodeFile(currentPath), "IMG_");
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
            BasicFileOperations.deleteTempFile(TEMP_NAME + ".jpg");
            // Tells the caller that a new picture was saved; Close finishes without setting a
            // result.
            setResult(RESULT_OK);
            finish();
        } else if (v == btnClose) {
            BasicFileOperations.deleteTempFile(TEMP_NAME + ".jpg");
            finish();
        }
    }

    private void openTool(Class<?> tool, int requestCode) {
        Intent intent = new Intent(this, tool);
        intent.putExtra("imgUri", currentPath);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled tool leaves the working image unchanged; currentByteArray is read only after
        // a success.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Each tool leaves its PNG in AppData.
        byte[] edited = myData.currentByteArray;
        Bitmap bitmap = BitmapFactory.decodeByteArray(edited, 0, edited.length);
        // Stored as a file because tools receive a path through "imgUri", not the bytes.
        BasicFileOperations.SaveFileToTemp(bitmap, TEMP_NAME);
        currentPath = BasicFileOperations.getTempFileUri(TEMP_NAME).getPath();
        imgToEdit.setImageBitmap(bitmap);
    }
}
