/*
 * These tests cover HomeScreen's launch-count rating prompt and its navigation buttons. Each
 * launch reads and advances the count stored in PreferenceManager, and whether the rating dialog
 * appears depends on that count and the rated flag. ShadowDialog.reset between launches makes a
 * null latest dialog mean that no dialog was made.
 */
package com.quavidor.smartcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.quavidor.smartcamera.ads.omoshiroilib.ui.CameraPreviewActivity;
import com.quavidor.smartcamera.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeScreenTest extends AppTestCase {

    @Test
    public void evenVisitAsksForRatingUntilRated() {
        PreferenceManager.setHomeScreenOpenCount(2);
        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A launch with the stored count at 2 shows the dialog and advances the count to 3.
        assertEquals(3, PreferenceManager.getHomeScreenOpenCount());

        dialog.findViewById(R.id.txtRateNow).performClick();
        // Rate Now opens the app's store page by package id, marks the app rated and closes the
        // dialog.
        assertEquals("market://details?id=com.quavidor.smartcamera", nextStarted(home).getDataString());
        assertTrue(PreferenceManager.isRated());
        assertFalse(dialog.isShowing());

        // Rated: an even count no longer asks.
        PreferenceManager.setHomeScreenOpenCount(4);
        ShadowDialog.reset();
        Robolectric.setupActivity(HomeScreen.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateNowWithNoStoreKeepsTheAppAndAsksAgain() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the store link can't open. The dialog still closes, the
        // home screen survives, and rated stays false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PreferenceManager.setHomeScreenOpenCount(2);
        Robolectric.setupActivity(HomeScreen.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtRateNow).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PreferenceManager.isRated());
    }

    @Test
    public void notNowClosesAndOddVisitTakesTheInterstitialBranch() {
        PreferenceManager.setHomeScreenOpenCount(2);
        Robolectric.setupActivity(HomeScreen.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtNotNow).performClick();
        assertFalse(dialog.isShowing());
        // Not Now closes the dialog without marking the app rated.
        assertFalse(PreferenceManager.isRated());

        ShadowDialog.reset();
        Robolectric.setupActivity(HomeScreen.class);
        assertNull(ShadowDialog.getLatestDialog());
        // The second launch starts from 3, shows no dialog and leaves the count at 4.
        assertEquals(4, PreferenceManager.getHomeScreenOpenCount());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        home.findViewById(R.id.galleryLayout).performClick();
        Intent gallery = nextStarted(home);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("gallery", gallery.getStringExtra("openFrom"));

        home.findViewById(R.id.editLayout).performClick();
        // Edit reuses the gallery extra with the value "edit".
        assertEquals("edit", nextStarted(home).getStringExtra("openFrom"));

        home.findViewById(R.id.collageLayout).performClick();
        // Collage goes to MainActivity's folder picker, not to the gallery.
        assertEquals(MainActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        home.findViewById(R.id.shareLayout).performClick();
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is wrapped in a chooser and must begin with the store page address.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));

        home.findViewById(R.id.imgCamera).performClick();
        assertEquals(CameraPreviewActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The camera button opens the preview and also finishes the home screen.
        assertTrue(home.isFinishing());
    }
}
