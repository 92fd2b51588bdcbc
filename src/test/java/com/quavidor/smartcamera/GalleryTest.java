/*
 * These tests cover GalleryActivity in its three modes, which the "openFrom" extra selects. open
 * launches the activity and idles so the storage scan can post its result. tap clicks grid
 * positions, which follow the shared list's newest-first order. In gallery mode a tap opens the
 * preview, and in edit mode it opens the editor. In collage mode taps build a selection that is
 * mirrored in the adapter's isChecked flags and the strip of picks.
 */
package com.quavidor.smartcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.quavidor.smartcamera.adapters.GalleryAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class GalleryTest extends AppTestCase {

    private ActivityController<GalleryActivity> open(String openFrom) {
        Intent intent = new Intent().putExtra("openFrom", openFrom);
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        // The scan's result reaches the main looper only after the looper is idled.
        idle(100);
        return gallery;
    }

    private static void tap(GalleryActivity gallery, int position) {
        GridView grid = gallery.findViewById(R.id.galleryGrid);
        // Calls the grid's item-click listener directly with no view and id 0; only the position
        // matters.
        grid.performItemClick(null, position, 0);
    }

    @Test
    public void gridTapOpensPreviewAndRefreshRescans() throws Exception {
        File older = photo("DCIM/older.jpg", 20, 20, 0xFFFF0000, 1);
        File newer = photo("DCIM/newer.jpg", 20, 20, 0xFF00FF00, 2);
        GalleryActivity gallery = open("gallery").get();
        assertEquals("Gallery", gallery.getSupportActionBar().getTitle().toString());
        // Modified seconds 2 and 1 put newer at index 0.
        assertEquals(newer, myData.allImages.get(0));
        assertEquals(2, ((GridView) gallery.findViewById(R.id.galleryGrid)).getAdapter().getCount());

        tap(gallery, 1);
        Intent preview = nextStarted(gallery);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Position 1 is the older photo, so the grid follows the list order.
        assertEquals(older.getPath(), preview.getStringExtra("currentImage"));

        // Second 3 is newer than both, so after the rescan the photo from the other folder comes
        // first.
        File added = photo("Pictures/added.jpg", 20, 20, 0xFF0000FF, 3);
        shadowOf(gallery).clickMenuItem(R.id.refresh);
        idle(100);
        assertEquals(added, myData.allImages.get(0));
        assertEquals(3, ((GridView) gallery.findViewById(R.id.galleryGrid)).getAdapter().getCount());
    }

    @Test
    public void editModeTapOpensTheEditorWithThePath() throws Exception {
        File photo = photo("DCIM/a.jpg", 20, 20, 0xFFFF0000, 1);
        GalleryActivity gallery = open("edit").get();
        tap(gallery, 0);
        Intent edit = nextStarted(gallery);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.getPath(), edit.getStringExtra("imgUri"));
    }

    @Test
    public void collageModePicksUpToNine() throws Exception {
        // Modified seconds 1 to 10 put p9 at position 0 and p0 at position 9. The colours vary
        // only in the blue channel, by steps of 20.
        for (int i = 0; i < 10; i++) photo("DCIM/p" + i + ".jpg", 20, 20, 0xFF000000 | i * 20, i + 1);
        ActivityController<GalleryActivity> controller = open("collage");
        GalleryActivity gallery = controller.get();
        Button start = gallery.findViewById(R.id.btnStart);
        start.performClick();
        assertEquals("Please select images to start.", ShadowToast.getTextOfLatestToast());

        tap(gallery, 0);
        tap(gallery, 0);
        assertEquals("Image is already selected.", ShadowToast.getTextOfLatestToast());
        // Positions 0 to 8 make nine picks, so position 9 is refused with the maximum message and
        // stays unchecked.
        for (int i = 1; i < 10; i++) tap(gallery, i);
        assertEquals("Maximum images are selected.", ShadowToast.getTextOfLatestToast());
        GalleryAdapter adapter = (GalleryAdapter) ((GridView) gallery.findViewById(R.id.galleryGrid)).getAdapter();
        assertTrue(adapter.isChecked[0]);
        assertFalse(adapter.isChecked[9]);

        // Removing the first pick from the strip unchecks it in the grid; a second tap on it as it
        // goes removes nothing more.
        RecyclerView strip = gallery.findViewById(R.id.selectedPhotosView);
        strip.scrollToPosition(0);
        // The scroll and idle lay out the strip so a view holder exists for position 0.
        idle(100);
        View remove = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgRemovePhoto);
        remove.performClick();
        remove.performClick();
        assertFalse(adapter.isChecked[0]);
        // Nine picks less one removed leaves 8.
        assertEquals(8, strip.getAdapter().getItemCount());

        start.performClick();
        Intent collage = nextStarted(gallery);
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        String[] expected = new String[8];
        // The remaining picks are positions 1 to 8, in the order they were tapped.
        for (int i = 0; i < 8; i++) expected[i] = myData.allImages.get(i + 1).getPath();
        assertArrayEquals(expected, collage.getStringArrayExtra("allImagesUris"));
        // Starting the collage empties the strip and unchecks the picks.
        assertEquals(0, strip.getAdapter().getItemCount());
        assertFalse(adapter.isChecked[1]);

        // The collage's Save lists its picture first; back in the grid, the last photo is picked.
        myData.saveToPhotoFolder(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), "Collage_");
        // pause and resume run the activity's resume path, which must reload the list of eleven
        // files for position 10 to exist. After the save, position 10 is p0.
        controller.pause().resume();
        tap(gallery, 10);
        assertTrue(adapter.isChecked[10]);
        assertEquals(1, strip.getAdapter().getItemCount());
    }
}
