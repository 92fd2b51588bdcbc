/*
 * Checks the camera screen under Robolectric. Each test opens CameraPreviewActivity, clicks its
 * buttons or its preview, and counts the files that captures leave in the photo folder. The setup
 * points ShadowJpegCamera at a 64x48 picture through a system property, so a saved file's size
 * shows it came from that picture. The setup also empties myData's image list. The timer test sets
 * its delay through PreferenceManager before open(); the other tests read settings back from
 * PreferenceManager after their clicks.
 */
package com.quavidor.smartcamera.ads.omoshiroilib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.widget.Button;

import com.quavidor.smartcamera.AppTestCase;
import com.quavidor.smartcamera.HomeScreen;
import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.host.ShadowJpegCamera;
import com.quavidor.smartcamera.utils.BasicFileOperations;
import com.quavidor.smartcamera.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

public class CameraPreviewActivityTest extends AppTestCase {

    private CameraPreviewActivity camera;

    @Before
    public void pointTheLens() throws Exception {
        // The 64x48 size chosen here is what the capture test later reads back from the saved
        // file.
        File lens = photo("lens.jpg", 64, 48, 0xFF336699, 0);
        System.setProperty(ShadowJpegCamera.PICTURE_PROPERTY, lens.getPath());
        // Emptied for every test, so index 0 in the capture test is the picture just taken and not
        // one left by an earlier test.
        myData.allImages = new ArrayList<>();
    }

    private void open() {
        camera = Robolectric.setupActivity(CameraPreviewActivity.class);
    }

    private int photos() {
        // list() gives null while the folder does not exist yet, and that case counts as no
        // photos.
        String[] names = BasicFileOperations.CANDY_FILE_DIRECTORIY.list();
        return names == null ? 0 : names.length;
    }

    @Test
    public void captureSavesTheLensPictureFirstInTheList() {
        open();
        camera.findViewById(R.id.btnCapture).performClick();
        idle(0);
        assertEquals(1, photos());
        File saved = myData.allImages.get(0);
        assertEquals(BasicFileOperations.CANDY_FILE_DIRECTORIY, saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());
        assertEquals("Saved to Smart Camera", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timerDelaysTheCapture() {
        // With a 3 second delay the file must still be missing after 2900 ms and present after
        // 3100 ms, which brackets the delay by 100 ms on each side.
        PreferenceManager.setCaptureDelay(3);
        open();
        camera.findViewById(R.id.btnCapture).performClick();
        idle(2900);
        assertEquals(0, photos());
        idle(200);
        assertEquals(1, photos());
    }

    @Test
    public void tapOnThePreviewCapturesOnlyWithTouchCapture() {
        open();
        // Touch capture starts off (its default in PreferenceManagerTest), so this first tap on
        // the preview must save nothing.
        camera.findViewById(R.id.cameraPreview).performClick();
        idle(0);
        assertEquals(0, photos());
        camera.findViewById(R.id.btnTouch).performClick();
        assertTrue(PreferenceManager.isTouchCapture());
        camera.findViewById(R.id.cameraPreview).performClick();
        idle(0);
        assertEquals(1, photos());
    }

    @Test
    public void settingButtonsShowTheirStateAndFlashReachesTheCamera() {
        open();
        Button flash = camera.findViewById(R.id.btnFlash);
        assertEquals("Flash off", flash.getText().toString());
        flash.performClick();
        assertEquals("Flash on", flash.getText().toString());
        camera.findViewById(R.id.btnCapture).performClick();
        idle(0);
        // Reads the activity's private field named camera by reflection, so this string must
        // follow that field if it is renamed; the flash mode is checked only after a capture has
        // run.
        Camera device = ReflectionHelpers.getField(camera, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_ON, device.getParameters().getFlashMode());

        Button timer = camera.findViewById(R.id.btnTimer);
        // Starting from the default delay of 0, each click moves to the next value of the cycle 3,
        // 5, 10, 0, and the label shows it as "Timer <n>s".
        int[] steps = {3, 5, 10, 0};
        for (int step : steps) {
            timer.performClick();
            assertEquals(step, PreferenceManager.getCaptureDelay());
            assertEquals("Timer " + step + "s", timer.getText().toString());
        }
    }

    @Test
    public void homeButtonOpensHomeScreen() {
        open();
        // Nothing is started when the screen opens, so the check below sees only the intent sent
        // by the home click.
        assertNull(shadowOf(camera).getNextStartedActivity());
        camera.findViewById(R.id.btnHome).performClick();
        assertEquals(HomeScreen.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }
}
