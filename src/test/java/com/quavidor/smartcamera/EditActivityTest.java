/*
 * These tests drive EditActivity through a tool round trip. EditActivity starts a tool for a
 * result, the tool's result is delivered back, and the edited image is saved. The shared list
 * receives the saved file at index 0, and the temp "editImage" file is gone after saving. The
 * close test checks that leaving without saving writes nothing.
 */
package com.quavidor.smartcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quavidor.smartcamera.editscreens.RotateActivity;
import com.quavidor.smartcamera.utils.BasicFileOperations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

public class EditActivityTest extends AppTestCase {

    @Test
    public void rotateThenSaveWritesTheTurnedPhoto() throws Exception {
        File photo = photo("DCIM/landscape.jpg", 400, 300, Color.RED, 1);
        // The list holds the source photo, so Save has a list to put its output into.
        myData.allImages = new ArrayList<>();
        myData.allImages.add(photo);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("imgUri", photo.getPath())).setup().get();

        // A cancelled tool leaves the working image as it was.
        edit.findViewById(R.id.btnRotate).performClick();
        // Reading the started-for-result entry consumes it, so the second click's intent is the
        // next one read below.
        ShadowActivity.IntentForResult cancelled = shadowOf(edit).getNextStartedActivityForResult();
        // The cancelled result is delivered before the tool is opened again, and later assertions
        // show the image kept its original landscape shape.
        shadowOf(edit).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        edit.findViewById(R.id.btnRotate).performClick();
        Intent toRotate = shadowOf(edit).getNextStartedActivity();
        assertEquals(RotateActivity.class.getName(), toRotate.getComponent().getClassName());
        assertEquals(photo.getPath(), toRotate.getStringExtra("imgUri"));

        // The tool is built from the very intent the editor sent, so it receives the same imgUri.
        RotateActivity rotate = Robolectric.buildActivity(RotateActivity.class, toRotate).setup().get();
        rotate.findViewById(R.id.btnRotateRitht).performClick();
        // Runs whatever the rotation posted to the main looper before Done is pressed.
        idle(1000);
        rotate.findViewById(R.id.btnDone).performClick();
        // The tool's own result code and data come back to the editor as the answer to its
        // request.
        shadowOf(edit).receiveResult(toRotate, shadowOf(rotate).getResultCode(), shadowOf(rotate).getResultIntent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.imgToEdit)).getDrawable()).getBitmap();
        // A 400×300 photo turned once becomes 300×400, so it is taller than it is wide.
        assertTrue(shown.getHeight() > shown.getWidth());
        edit.findViewById(R.id.btnStickers).performClick();
        // After one tool has run, the next tool is given the temp "editImage" file instead of the
        // original path.
        assertEquals(BasicFileOperations.getTempFileUri("editImage").getPath(), shadowOf(edit).getNextStartedActivity().getStringExtra("imgUri"));

        edit.findViewById(R.id.btnSave).performClick();
        File saved = myData.allImages.get(0);
        assertEquals(BasicFileOperations.CANDY_FILE_DIRECTORIY, saved.getParentFile());
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        // The written file keeps the dimensions of the image on screen.
        assertEquals(shown.getWidth(), written.getWidth());
        assertEquals(shown.getHeight(), written.getHeight());
        // Saving removes the temp file, so its lookup returns null.
        assertNull(BasicFileOperations.getTempFileUri("editImage"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        // The source photo is left in place; the edit goes to a new file.
        assertTrue(photo.exists());
    }

    @Test
    public void closeDropsTheWork() throws Exception {
        File photo = photo("DCIM/a.jpg", 40, 30, Color.RED, 1);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("imgUri", photo.getPath())).setup().get();
        edit.findViewById(R.id.btnClose).performClick();
        assertTrue(edit.isFinishing());
        // Closing without saving never even creates the output folder.
        assertFalse(BasicFileOperations.CANDY_FILE_DIRECTORIY.exists());
    }
}
