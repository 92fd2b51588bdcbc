/*
 * Each rotate button spins the view a quarter turn over 500 ms. When the animation ends, the code
 * rebuilds currentBitmap from originalBitmap by the total angle toRotate and shows a screen-sized
 * copy, choosing the layout by whether the count of quarter turns is odd. The flips mirror
 * currentBitmap and make it the new originalBitmap with both angles reset, so later turns start
 * from the mirrored image. The fields originalBitmap, currentBitmap, fromRotate and toRotate are
 * the state these handlers share, and Done hands back currentBitmap and then recycles both
 * bitmaps.
 */
package com.quavidor.smartcamera.editscreens;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.utils.AppData;
import com.quavidor.smartcamera.utils.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Rotates and flips an image in quarter turns, handing the PNG-encoded result back through
 * AppData.currentByteArray.
 */
public class RotateActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView imgToEdit, rotateLeft, rotateRight, flipHorizontal, flipVertical, imgClose, imgDone;
    private LinearLayout bottomBar;

    /**
     * originalBitmap is the base that every rotation is rebuilt from, and currentBitmap is the
     * full-resolution result that is shown and encoded on Done. Until the first turn or flip they
     * are the same object.
     */
    private Bitmap originalBitmap, currentBitmap;
    /**
     * Cumulative angles in degrees from originalBitmap, unbounded and possibly negative, e.g. 0,
     * -90, -180 after two left turns.
     */
    float fromRotate = 0, toRotate = 0;

    private AppData myData = AppData.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate);
        defineIds();
    }

    private void defineIds() {
        imgToEdit = (ImageView) findViewById(R.id.imgToEdit);
        rotateLeft = (ImageView) findViewById(R.id.btnRotateLeft);
        rotateRight = (ImageView) findViewById(R.id.btnRotateRitht);
        flipHorizontal = (ImageView) findViewById(R.id.btnHorizontalFlip);
        flipVertical = (ImageView) findViewById(R.id.btnVerticalFlip);
        imgClose = (ImageView) findViewById(R.id.btnClose);
        imgDone = (ImageView) findViewById(R.id.btnDone);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);

        rotateLeft.setOnClickListener(this);
        rotateRight.setOnClickListener(this);
        flipHorizontal.setOnClickListener(this);
        flipVertical.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        imgDone.setOnClickListener(this);

        // The caller must pass a file path as "imgUri"; getExtras() is null when the intent has no
        // extras.
        File imageFile = new File(getIntent().getExtras().getString("imgUri"));
        Glide.with(this).load(imageFile.getPath()).into(imgToEdit);
        setImageSize(imageFile);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        // 250 must match the amount that setSize and resizeImageVertically subtract for the bottom
        // bar.
        rlp.height = PreferenceManager.getHeight(250);
    }

    private void setImageSize(File file) {
        // Decodes the file at full resolution as the rotation base; a file that
        // Drawable.createFromPath cannot decode yields null, and the cast then throws.
        Drawable d = Drawable.createFromPath(file.getAbsolutePath());
        originalBitmap = ((BitmapDrawable) d).getBitmap();
        currentBitmap = originalBitmap;
        imgToEdit.setImageBitmap(originalBitmap);
        setSize(originalBitmap);
    }
    /**
     * Gives the view the box that fits the bitmap's aspect ratio on screen, so it is called again
     * with the rotated bitmap after each turn.
     */
    private void setSize(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();


        System.out.println("Image size:::"+width+":::"+height);

        int newWidth = 0;
        int newHeight = 0;

        if(width > height){
            // landscape: fill the screen width, keep the aspect ratio
            newWidth = PreferenceManager.width;
            newHeight = (PreferenceManager.width*height)/width;
        }else {
            // Square bitmaps land here too. For example, a 3000x4000 bitmap with 1520 px left
            // above the bar gives 1140x1520.
            newHeight = PreferenceManager.height - PreferenceManager.getHeight(250);
            newWidth = (newHeight*width)/height;
        }

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imgToEdit.getLayoutParams();
        rlp.width = newWidth;
        rlp.height = newHeight;
        // Centering keeps the resized view in the middle of its parent, whichever branch ran.
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        imgToEdit.setLayoutParams(rlp);
    }

    /**
     * Used after an odd number of quarter turns, when the base's width and height are swapped.
     */
    private void resizeImageVertically(boolean rotate) {
        System.out.println("Rotation vertically:::::"+toRotate+":::"+fromRotate);
        int newHeight = PreferenceManager.height - PreferenceManager.getHeight(250);
        Matrix matrix = new Matrix();
        matrix.postRotate(toRotate);
        // Rotating the base by the total angle, rather than rotating currentBitmap by 90, makes
        // the result depend only on the angle and not on how many turns led there. createBitmap
        // fits the rotated bounds, so a quarter turn of 4000x3000 yields 3000x4000.
        currentBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, false);
        // The view shows a copy scaled to the height above the bottom bar, keeping the aspect
        // ratio, while currentBitmap keeps the full resolution that Done encodes.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(currentBitmap, (newHeight*currentBitmap.getWidth())/currentBitmap.getHeight(), newHeight, false);
        // setSize gets the rotated full-size bitmap, so the view takes the swapped box. For
        // example, 3000x4000 with 1520 px above the bar gives 1140x1520, the same size as the
        // scaled copy.
        setSize(currentBitmap);
        imgToEdit.setImageBitmap(scaledBitmap);
        imgToEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Used after an even number of quarter turns, when the result has the base's shape, so the
     * height is taken from originalBitmap.
     */
    private void resizeImageHorizontally(boolean rotate) {
        System.out.println("Rotation horizontally:::::"+toRotate+":::"+fromRotate);
        // For example, a 4000x3000 base on a 1080-wide screen gives a 1080x810 copy.
        int newHeight = (PreferenceManager.width*originalBitmap.getHeight())/originalBitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postRotate(toRotate);
        currentBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, false);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(currentBitmap, PreferenceManager.width, newHeight, false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored. The view shows the decoded
        // screen-size copy, while currentBitmap stays the full-resolution bitmap that Done encodes.
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
        Bitmap decodedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
        // The view takes this turn's shape again, after an odd turn gave it the swapped one.
        setSize(currentBitmap);
        imgToEdit.setImageBitmap(decodedBitmap);
        imgToEdit.setVisibility(View.VISIBLE);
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
        if(view == rotateLeft){
            rotateLeft();
        }else if(view == rotateRight){
            rotateRight();
        }else if(view == flipHorizontal){
            flipHorizontal();
        }else if(view == flipVertical){
            flipVertical();
        }else if(view == imgClose){
            setResult(RESULT_CANCELED);
            finish();
        }else if(view == imgDone){
            // Encoding must happen before recycle(), which frees the pixel data. The PNG goes back
            // through AppData, as the sticker and text screens' results do: at full size it is too
            // large to travel in the result intent.
            myData.currentByteArray = myData.encodeBitmap(currentBitmap);
            try {
                // A failure while recycling is only printed; the result is still set and the
                // screen still finishes.
                originalBitmap.recycle();
                currentBitmap.recycle();
            }catch (Exception e){
                e.printStackTrace();
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    private void flipVertical() {
        Matrix matrix = new Matrix();
        // Mirrors the current view, rotated or not, and makes the result the new base, so later
        // rotations start from the flipped image. The base already holds the turns made so far,
        // so the angles start again from 0.
        matrix.postScale(1, -1, originalBitmap.getWidth() / 2f, originalBitmap.getHeight() / 2f);
        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, false);
        originalBitmap = currentBitmap;
        fromRotate = toRotate = 0;
        // Mirroring keeps the width and height, so the view is not resized here.
        imgToEdit.setImageBitmap(currentBitmap);
    }

    /**
     * Mirrors left to right in the same way, making the result the new base and resetting both
     * angles.
     */
    private void flipHorizontal() {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1, originalBitmap.getWidth() / 2f, originalBitmap.getHeight() / 2f);
        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, false);
        originalBitmap = currentBitmap;
        fromRotate = toRotate = 0;
        imgToEdit.setImageBitmap(currentBitmap);
    }

    private boolean isVertical() {
        // fromRotate must be a multiple of 90, which the rotate and flip methods keep, so that mod
        // is a whole number.
        float mod = fromRotate / 90;
        System.out.println("Rotation ::::"+fromRotate+":::::"+mod);
        // Java's % keeps the dividend's sign: -270 gives -3 % 2 = -1, so the layout is vertical;
        // 180 gives 2 % 2 = 0, so it is not.
        mod = mod%2f;
        // an odd number of quarter turns swaps width and height
        return (0 == mod ? false : true);
    }

    private void rotateLeft() {
        // toRotate is set before the animation starts, and its end callback reads it to rebuild
        // the bitmap.
        toRotate = (fromRotate - 90f);
        // The view spins only from 0 to -90, because it already shows the bitmap for the turns
        // made so far.
        RotateAnimation mRotateAnimation = new RotateAnimation(0.0F, -90F,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setDuration(500);
        // Without fill-after, the view snaps back to its unrotated pose when the animation ends,
        // and the callback then replaces the bitmap.
        mRotateAnimation.setFillAfter(false);
        mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays hidden while the rotated bitmap is built; the resize methods make
                // it visible again.
                imgToEdit.setVisibility(View.INVISIBLE);
                if(isVertical()){
                    System.out.println("Image :::VERTICAL1111");
                    resizeImageVertically(true);
                }else {
                    System.out.println("Image :::HORIZONTAL1111");
                    resizeImageHorizontally(true);
                }
            }
        });
        imgToEdit.startAnimation(mRotateAnimation);
        // This runs right after the start call and before onAnimationEnd, so isVertical in the
        // callback sees the new angle: from 0, a left turn makes it -90, an odd count.
        fromRotate = toRotate;
    }

    private void rotateRight() {
        // Mirror of rotateLeft with +90. For example, three right turns from 0 end at 270, an odd
        // count, so the vertical layout is used.
        toRotate = (fromRotate + 90f);
        RotateAnimation mRotateAnimation = new RotateAnimation(0.0F, 90F,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setDuration(500);
        mRotateAnimation.setFillAfter(false);
        mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgToEdit.setVisibility(View.INVISIBLE);
                if(isVertical()){
                    System.out.println("Image :::VERTICAL2222");
                    resizeImageVertically(false);
                }else {
                    System.out.println("Image :::HORIZONTAL2222");
                    resizeImageHorizontally(false);
                }

            }
        });
        imgToEdit.startAnimation(mRotateAnimation);
        // Updated before the animation ends, as in rotateLeft, so a second click during the
        // animation builds on this turn.
        fromRotate = toRotate;
    }
}
