/*
 * These tests cover PreviewActivity paging over the shared list. The setup writes three photos,
 * lists them as a, b, c and opens the preview on b. The tests then check pinch zoom on the shown
 * page and the delete, edit and share menu items. One test checks that with an empty list every
 * menu item does nothing.
 */
package com.quavidor.smartcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PreviewActivityTest extends AppTestCase {

    private File a, b, c;
    private PreviewActivity preview;

    @Before
    public void openAtTheSecondImage() throws Exception {
        a = photo("Smart Camera/a.jpg", 20, 20, 0xFFFF0000, 3);
        b = photo("Smart Camera/b.jpg", 20, 20, 0xFF00FF00, 2);
        c = photo("Smart Camera/c.jpg", 20, 20, 0xFF0000FF, 1);
        // The list order matches the modified seconds 3, 2, 1, so the list is newest first.
        myData.allImages = new ArrayList<>(Arrays.asList(a, b, c));
        Intent intent = new Intent().putExtra("currentImage", b.getPath());
        preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        idle(100);
    }

    @Test
    public void opensAtTheGivenImageAndZoomsBetweenOneAndTwo() {
        ViewPager pager = preview.findViewById(R.id.galleryPicsPager);
        // Opening on b lands on page 1.
        assertEquals(1, pager.getCurrentItem());
        View image = pager.getChildAt(0).findViewById(R.id.imgToPreview);
        // A pinch from 100 to 400 is a factor of 4, but the scale stops at 2. The pinch from 400
        // to 50 shrinks it and stops at 1.
        pinch(image, 100, 400);
        assertEquals(2f, image.getScaleX(), 0.001f);
        pinch(image, 400, 50);
        assertEquals(1f, image.getScaleX(), 0.001f);
        // Rotation stays 0 through both pinches.
        assertEquals(0f, image.getRotation(), 0.001f);
    }

    /**
     * Sends two events: a second finger going down, then a move. The two pointers sit 30 apart in
     * y, and their x distance is the span for each step.
     */
    private static void pinch(View view, float fromSpan, float toSpan) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
        }
        float[] spans = {fromSpan, toSpan};
        // Pointer index 1 is packed into the action bits, so the event means the second pointer
        // went down.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE};
        for (int step = 0; step < 2; step++) {
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                // The x offset is divided by the view's current scale; after the first pinch left
                // it at 2, a 400 span is sent as 200.
                coords[i].x = 10 + i * spans[step] / view.getScaleX();
                coords[i].y = 10 + i * 30f;
            }
            // Down and event time are 0, there are 2 pointers, and precision is 1; every other
            // field is 0.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[step], 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void deleteRemovesTheFileAfterConfirming() {
        shadowOf(preview).clickMenuItem(R.id.delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the deletion work posted to the main looper before the checks.
        idle(0);
        assertFalse(b.exists());
        // Only b leaves the list, and a and c keep their order.
        assertEquals(Arrays.asList(a, c), myData.allImages);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void menuActsOnNothingWithoutImages() {
        myData.allImages.clear();
        // A preview opened without an image extra over an empty list has no image to act on.
        preview = Robolectric.setupActivity(PreviewActivity.class);
        for (int id : new int[] {R.id.delete, R.id.edit, R.id.share}) shadowOf(preview).clickMenuItem(id);
        // No menu item starts anything or closes the screen.
        assertNull(nextStarted(preview));
        assertFalse(preview.isFinishing());
    }

    @Test
    public void editAndShareActOnTheShownImage() {
        shadowOf(preview).clickMenuItem(R.id.share);
        Intent chooser = nextStarted(preview);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing sends a content URI from the app's file provider instead of a file path.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.quavidor.smartcamera.fileprovider", stream.getAuthority());
        // The URI path ends in the shown image's folder and name.
        assertTrue(stream.getPath().endsWith("/Smart Camera/b.jpg"));

        shadowOf(preview).clickMenuItem(R.id.edit);
        Intent edit = nextStarted(preview);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(b.getPath(), edit.getStringExtra("imgUri"));
        // Edit passes b's path to the editor and closes the preview.
        assertTrue(preview.isFinishing());
    }
}
