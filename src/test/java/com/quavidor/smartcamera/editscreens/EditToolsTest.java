/*
 * Drives the rotate, sticker and text editors on real picture files and checks the bitmap each one
 * hands back. open() starts a tool with the file path in the "imgUri" extra and waits for Glide
 * before returning. After Done, result() decodes myData.currentByteArray as the edited picture.
 * near() compares colours loosely, so compression and scaling noise still pass. touch() sends
 * single-pointer events straight to a view.
 */
package com.quavidor.smartcamera.editscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidor.smartcamera.AppTestCase;
import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.views.StickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

public class EditToolsTest extends AppTestCase {

    private <T extends Activity> T open(Class<T> tool, File photo) throws InterruptedException {
        // buildActivity takes an intent, so the tool sees the photo path in its extras from
        // onCreate on.
        T activity = Robolectric.buildActivity(tool, new Intent().putExtra("imgUri", photo.getPath())).setup().get();
        waitForGlide();
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the final 0 is the meta state, so
        // each call is a fresh gesture event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Each of red, green and blue must differ by less than 40 out of 255, and alpha is ignored;
     * JPEG and scaling noise pass this, while red against blue fails it.
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    private Bitmap result() {
        // Decodes whatever bytes the last tool left in the shared app data; if none were stored,
        // reading length throws.
        return BitmapFactory.decodeByteArray(myData.currentByteArray, 0, myData.currentByteArray.length);
    }

    private static float aspect(Activity rotate) {
        ViewGroup.LayoutParams shape = rotate.findViewById(R.id.imgToEdit).getLayoutParams();
        // Width over height of the image view's layout: 400x300 gives 1.33, and after a quarter
        // turn 300x400 gives 0.75.
        return shape.width / (float) shape.height;
    }

    @Test
    public void rotateTurnsFlipsAndCloses() throws Exception {
        // Left half red, right half blue.
        Bitmap halves = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(halves).drawRect(0, 0, 200, 300, red);
        // Saved as PNG so the two halves keep their exact colours on disk.
        File photo = new File(storage, "halves.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        RotateActivity rotate = open(RotateActivity.class, photo);
        // A horizontal flip swaps left and right, so blue is expected at x=50 and red at x=350.
        rotate.findViewById(R.id.btnHorizontalFlip).performClick();
        rotate.findViewById(R.id.btnDone).performClick();
        ShadowActivity shadow = shadowOf(rotate);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap flipped = result();
        assertTrue(near(flipped.getPixel(50, 150), Color.BLUE));
        assertTrue(near(flipped.getPixel(350, 150), Color.RED));

        rotate = open(RotateActivity.class, photo);
        rotate.findViewById(R.id.btnRotateRitht).performClick();
        idle(1000);
        // The view and the result keep the turned shape, the result at full size.
        assertEquals(0.75f, aspect(rotate), 0.01f);
        rotate.findViewById(R.id.btnDone).performClick();
        Bitmap turned = result();
        // 400x300 turned a quarter becomes 300x400, the picture's full size rather than the
        // view's.
        assertEquals(300, turned.getWidth());
        assertEquals(400, turned.getHeight());
        // A right turn brings the left (red) half to the top.
        assertTrue(near(turned.getPixel(turned.getWidth() / 2, 10), Color.RED));

        // A second turn gives the view its shape back; after a flip the next turn starts from the
        // flipped picture: the left (blue) half comes to the top.
        rotate = open(RotateActivity.class, photo);
        rotate.findViewById(R.id.btnRotateRitht).performClick();
        idle(1000);
        rotate.findViewById(R.id.btnRotateRitht).performClick();
        idle(1000);
        assertEquals(4 / 3f, aspect(rotate), 0.01f);
        // Trace: two right turns put the blue half on the left, a vertical flip swaps only top and
        // bottom so blue stays left, and the third turn brings the left side to the top.
        rotate.findViewById(R.id.btnVerticalFlip).performClick();
        rotate.findViewById(R.id.btnRotateRitht).performClick();
        idle(1000);
        rotate.findViewById(R.id.btnDone).performClick();
        turned = result();
        assertEquals(300, turned.getWidth());
        assertTrue(near(turned.getPixel(150, 10), Color.BLUE));

        rotate = open(RotateActivity.class, photo);
        // Close must finish the tool without a result, leaving RESULT_CANCELED.
        rotate.findViewById(R.id.btnClose).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rotate).getResultCode());
        assertTrue(rotate.isFinishing());
    }

    @Test
    public void stickersAreAddedDeletedAndRendered() throws Exception {
        StickerActivity stickers = open(StickerActivity.class, photo("a.jpg", 400, 300, Color.GREEN, 1));
        RelativeLayout container = stickers.findViewById(R.id.containerWithImage);
        RecyclerView list = stickers.findViewById(R.id.stickersList);
        // The list has one item per file in the stickers assets folder.
        assertEquals(stickers.getAssets().list("stickers").length, list.getAdapter().getItemCount());

        // Clicking the first item adds a StickerView, and the test expects it as the container's
        // second child.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        assertEquals(2, container.getChildCount());
        StickerView sticker = (StickerView) container.getChildAt(1);
        // The same asset decoded here gives the sticker's size and centre colour for the checks
        // below.
        Bitmap art = BitmapFactory.decodeStream(stickers.getAssets().open("stickers/" + stickers.getAssets().list("stickers")[0]));
        // The delete handle sits on the sticker's top-left corner.
        touch(sticker, MotionEvent.ACTION_DOWN, (container.getWidth() - art.getWidth()) / 2f, (container.getHeight() - art.getHeight()) / 2f);
        // The corner is the art centred in the container: for a 400-wide container and 100-wide
        // art the touch lands at x=150, and a single down event there must remove the sticker.
        assertEquals(1, container.getChildCount());

        // A second sticker is added and kept this time, so the render check below has something to
        // find.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        stickers.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
        Bitmap result = result();
        // The result is drawn at the container's size, so its width matches the container's width.
        assertEquals(container.getWidth(), result.getWidth());
        // The centre pixel must match the art's centre colour, which shows the sticker is drawn
        // centred onto the picture, while a corner pixel still shows the green photo.
        assertTrue(near(result.getPixel(result.getWidth() / 2, result.getHeight() / 2), art.getPixel(art.getWidth() / 2, art.getHeight() / 2)));
        assertTrue(near(result.getPixel(2, 2), Color.GREEN));
    }

    @Test
    public void textTakesFontsAndColourAndIsRendered() throws Exception {
        AddTextActivity text = open(AddTextActivity.class, photo("a.jpg", 400, 300, Color.GREEN, 1));
        RecyclerView fonts = text.findViewById(R.id.fontStylesList);
        // The font list has one item per file in the fonts assets folder.
        assertEquals(text.getAssets().list("fonts").length, fonts.getAdapter().getItemCount());
        RelativeLayout container = text.findViewById(R.id.containerWithImage);
        EditText typed = findEditText(container);
        assertEquals("Add text", typed.getText().toString());

        TextView font = (TextView) fonts.findViewHolderForAdapterPosition(1).itemView;
        font.performClick();
        idle(100);
        // assertSame requires the very Typeface object of the clicked item to be applied to the
        // text, not merely an equal one.
        assertSame(font.getTypeface(), typed.getTypeface());

        View slider = text.findViewById(R.id.colorSlider);
        // A down and an up at x=0 on the slider must set the text colour to black, within near()'s
        // tolerance.
        touch(slider, MotionEvent.ACTION_DOWN, 0, 1);
        touch(slider, MotionEvent.ACTION_UP, 0, 1);
        assertTrue(near(typed.getCurrentTextColor(), Color.BLACK));

        // One finger drags the text, which also drags the framework editor's cursor.
        int[] at = new int[2];
        typed.getLocationInWindow(at);
        // The gesture goes to the decor view in window coordinates: down at the text's centre,
        // five moves of 30 px right and 10 px down each, then up at +180, +60.
        for (int step = 0; step <= 6; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch(text.getWindow().getDecorView(), action, at[0] + typed.getWidth() / 2f + step * 30, at[1] + typed.getHeight() / 2f + step * 10);
            idle(10);
        }

        text.findViewById(R.id.btnDone).performClick();
        Bitmap result = result();
        // Every pixel is counted: more than 50 near-black pixels show the text was drawn, and none
        // near the accent colour (which the test takes as the cursor's colour) shows the cursor
        // was left out.
        int[] pixels = new int[result.getWidth() * result.getHeight()];
        result.getPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        int dark = 0, cursor = 0;
        for (int pixel : pixels) {
            if (near(pixel, Color.BLACK)) dark++;
            if (near(pixel, text.getResources().getColor(R.color.accent))) cursor++;
        }
        assertTrue(dark > 50);
        assertEquals(0, cursor);
        // The bottom-right corner must still be green, so the photo under the text is kept.
        assertTrue(near(result.getPixel(result.getWidth() - 2, result.getHeight() - 2), Color.GREEN));
    }

    /**
     * Searches depth first in child order and returns the first EditText; it gives null when there
     * is none, and the caller then fails at getText().
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
