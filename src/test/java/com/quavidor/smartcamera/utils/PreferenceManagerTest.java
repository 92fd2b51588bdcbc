/*
 * Checks PreferenceManager's defaults, that each setter is read back, and how it scales layout
 * sizes from a 720x1280 design to its width and height fields.
 */
package com.quavidor.smartcamera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavidor.smartcamera.AppTestCase;

import org.junit.Test;

public class PreferenceManagerTest extends AppTestCase {

    @Test
    public void settingsKeepWhatIsSet() {
        // The defaults are no delay, flash off, touch capture off and an open count of 1.
        assertEquals(0, PreferenceManager.getCaptureDelay());
        assertFalse(PreferenceManager.isFlashOn());
        assertFalse(PreferenceManager.isTouchCapture());
        assertEquals(1, PreferenceManager.getHomeScreenOpenCount());

        PreferenceManager.setCaptureDelay(5);
        PreferenceManager.setFlashLightOn(true);
        PreferenceManager.setTouchCapture(true);
        PreferenceManager.setRated(true);
        PreferenceManager.setHomeScreenOpenCount(7);
        assertEquals(5, PreferenceManager.getCaptureDelay());
        assertTrue(PreferenceManager.isFlashOn());
        assertTrue(PreferenceManager.isTouchCapture());
        assertTrue(PreferenceManager.isRated());
        assertEquals(7, PreferenceManager.getHomeScreenOpenCount());
    }

    @Test
    public void sizesScaleFrom720x1280WithIntegerDivision() {
        PreferenceManager.width = 1080;
        PreferenceManager.height = 1000;
        // The expected values fit size times field over design size in integers: 100*1080/720 =
        // 150, 640*1000/1280 = 500, and text 13*1000/1280 = 10.16, truncated to 10, so text size
        // follows the height.
        assertEquals(1080, PreferenceManager.getWidth(720));
        assertEquals(150, PreferenceManager.getWidth(100));
        assertEquals(500, PreferenceManager.getHeight(640));
        assertEquals(10f, PreferenceManager.getTextSize(13), 0f);
    }
}
