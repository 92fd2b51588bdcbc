/*
 * The splash screen scans storage for images first and opens the camera preview only after a
 * delay. The test checks which files the scan keeps and when the camera starts.
 */
package com.quavidor.smartcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavidor.smartcamera.ads.omoshiroilib.ui.CameraPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class SplashScreenTest extends AppTestCase {

    @Test
    public void scansStorageThenOpensTheCameraAfterTheDelay() throws Exception {
        File a = photo("DCIM/a.jpg", 20, 20, 0xFFFF0000, 1);
        // An upper-case extension in a nested folder must still be found.
        File b = photo("Pictures/Deep/b.PNG", 20, 20, 0xFF00FF00, 2);
        // Images under ".TempImages" must be skipped, and so must a non-image file.
        photo(".TempImages/editImage.jpg", 20, 20, 0xFF0000FF, 3);
        new File(storage, "notes.txt").createNewFile();

        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        idle(100);
        assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(myData.allImages));
        // By 100 ms the scan is done, but nothing has been launched yet.
        assertNull(nextStarted(splash));

        // Another 2000 ms is enough for the delayed launch, after which the splash finishes.
        idle(2000);
        assertEquals(CameraPreviewActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
