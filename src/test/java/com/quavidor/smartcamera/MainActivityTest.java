/*
 * These tests cover MainActivity's folder picker for collages. The scan groups photos into
 * folders, and the grid shows the selected folder newest first. Picks are kept across folder
 * switches and passed to CollageActivity in the order they were tapped. If the scan finds nothing,
 * the picker shows a message and closes.
 */
package com.quavidor.smartcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainActivityTest extends AppTestCase {

    @Test
    public void picksAcrossFoldersAndStartsTheCollage() throws Exception {
        photo("DCIM/a1.jpg", 20, 20, 0xFFFF0000, 1);
        photo("DCIM/a2.jpg", 20, 20, 0xFF00FF00, 2);
        photo("Pictures/b1.jpg", 20, 20, 0xFF0000FF, 3);
        MainActivity picker = Robolectric.setupActivity(MainActivity.class);
        idle(100);
        RecyclerView folders = picker.findViewById(R.id.galleryFoldersList);
        GridView grid = picker.findViewById(R.id.photosGrid);
        TextView folderName = picker.findViewById(R.id.txtSelectedFolderName);
        // Photos in DCIM and Pictures make two folder entries.
        assertEquals(2, folders.getAdapter().getItemCount());

        // The test doesn't assume which folder opens first; it reads the name and derives the
        // expected file. DCIM's newest file is a2 (second 2), and Pictures holds only b1.
        String firstFolder = folderName.getText().toString();
        // The grid shows the named folder, newest first.
        File firstPick = new File(new File(storage, firstFolder), firstFolder.equals("DCIM") ? "a2.jpg" : "b1.jpg");
        assertEquals(firstFolder.equals("DCIM") ? 2 : 1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);

        // Clicking the other folder's thumbnail switches the grid to that folder.
        folders.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgFolderThumbNail).performClick();
        String secondFolder = folderName.getText().toString();
        assertNotEquals(firstFolder, secondFolder);
        grid.performItemClick(null, 0, 0);
        // A second tap on the same cell is refused with a message, so it adds no duplicate to the
        // picks.
        grid.performItemClick(null, 0, 0);
        assertEquals("Image is already selected.", ShadowToast.getTextOfLatestToast());
        File secondPick = new File(new File(storage, secondFolder), secondFolder.equals("DCIM") ? "a2.jpg" : "b1.jpg");

        picker.findViewById(R.id.btnStart).performClick();
        Intent collage = nextStarted(picker);
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        // The first folder's pick comes before the second folder's pick.
        assertArrayEquals(new String[]{firstPick.getPath(), secondPick.getPath()}, collage.getStringArrayExtra("allImagesUris"));
    }

    @Test
    public void noImagesTellsTheUserAndCloses() {
        MainActivity picker = Robolectric.setupActivity(MainActivity.class);
        idle(100);
        // Empty storage gives a message once the scan's result is delivered, and the picker then
        // finishes.
        assertEquals("No image available in your phone.", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }
}
