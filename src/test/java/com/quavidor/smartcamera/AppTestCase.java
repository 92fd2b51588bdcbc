/*
 * Every test class here extends this base, and JUnit runs setUpDevice before each subclass test. A
 * test first writes photos into storage with photo, then launches an activity, which finds those
 * files when it scans. The activity's background scans run inline, but results they post to the
 * main looper wait until idle advances the paused clock. Glide decodes on its own threads, so
 * waitForGlide sleeps and flushes the looper in turns. nextStarted reads what an activity
 * launched.
 */
package com.quavidor.smartcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.quavidor.smartcamera.host.MediaStoreProvider;
import com.quavidor.smartcamera.host.ShadowJpegCamera;
import com.quavidor.smartcamera.host.ShadowMagnifier;
import com.quavidor.smartcamera.utils.AppData;
import com.quavidor.smartcamera.utils.BasicFileOperations;
import com.quavidor.smartcamera.utils.PreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Each test starts on empty external storage at the path the app resolved when it loaded, with the
 * host stand-ins in place, the shared image list unloaded and the screen size stored as the splash
 * stores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJpegCamera.class, ShadowMagnifier.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

    // Root directory for the current test; it is emptied and recreated before each test, and
    // helpers resolve relative paths under it.
    protected File storage;
    // Shared app data; setUpDevice nulls its allImages and currentByteArray so that nothing an
    // earlier test left there carries over.
    protected AppData myData = AppData.getInstance();

    @Before
    public void setUpDevice() {
        storage = new File(BasicFileOperations.root);
        // Delete before mkdirs so files from an earlier test can't show up in a scan.
        delete(storage);
        storage.mkdirs();
        // External storage points at the same folder the app already resolved, so both lookups
        // reach the same files.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Queries to the "media" authority are answered by MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // AsyncTask background work runs on the calling thread, so a scan started during setup has
        // finished by the time setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        myData.allImages = null;
        myData.currentByteArray = null;
        // Screens that read PreferenceManager.width and height get the emulated display size, as
        // they would after the splash screen.
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        PreferenceManager.width = metrics.widthPixels;
        PreferenceManager.height = metrics.heightPixels;
    }

    // Depth-first: listFiles returns null for plain files and missing paths, which ends the
    // recursion. A folder is removed only after its children, and failed deletes are ignored.
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** A photo of one colour at the path under storage, modified at the given second. */
    protected File photo(String path, int width, int height, int color, long modifiedSecond) throws IOException {
        File file = new File(storage, path);
        // Creates nested folders such as "Pictures/Deep" as needed.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The data is always JPEG at quality 95, whatever extension the path has, so the
            // colours that come back are close but not exact.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // setLastModified takes milliseconds, so second 2 becomes 2000. Tests give ascending
        // seconds to fix a newest-first order.
        file.setLastModified(modifiedSecond * 1000);
        return file;
    }

    protected static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due. With 0, only
        // the tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Gives Glide, which decodes on threads of its own, time to post its pictures. */
    protected static void waitForGlide() throws InterruptedException {
        // Twenty rounds of 25 ms give about half a second of real time, with the looper flushed
        // after each sleep.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            idle(0);
        }
    }

    protected static Intent nextStarted(Activity activity) {
        // Removes and returns the next started intent, or null when none is left, so each call
        // reads a new one.
        return shadowOf(activity).getNextStartedActivity();
    }
}
