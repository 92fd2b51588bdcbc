/*
 * Checks the save, find and delete helpers of BasicFileOperations for the temporary folder and for
 * the photo folder. Each test writes a 40x30 bitmap and then asserts on the files it leaves. Names
 * are passed without an extension and saved with ".jpg" appended.
 */
package com.quavidor.smartcamera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavidor.smartcamera.AppTestCase;

import org.junit.Test;

import java.io.File;

public class BasicFileOperationsTest extends AppTestCase {

    private final Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

    @Test
    public void tempFilesAreSavedFoundAndDeletedByFullName() {
        // Before any save, the lookup gives null rather than a path to a missing file.
        assertNull(BasicFileOperations.getTempFileUri("work"));
        BasicFileOperations.SaveFileToTemp(bitmap, "work");
        File saved = BasicFileOperations.getTempFileUri("work");
        assertEquals(new File(BasicFileOperations.TEMP_FILE_DIRECTORIY, "work.jpg"), saved);
        assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // deleteTempFile needs the full name: "work" leaves the file in place, and only "work.jpg"
        // removes it.
        BasicFileOperations.deleteTempFile("work");
        assertTrue(saved.exists());
        BasicFileOperations.deleteTempFile("work.jpg");
        assertFalse(saved.exists());
        assertNull(BasicFileOperations.getTempFileUri("work"));
    }

    @Test
    public void photoFolderFilesAreSavedFoundAndDeleted() {
        assertNull(BasicFileOperations.getCandyFileUri("shot"));
        File saved = BasicFileOperations.SaveFileToCandy(bitmap, "shot");
        assertEquals(new File(BasicFileOperations.CANDY_FILE_DIRECTORIY, "shot.jpg"), saved);
        assertEquals(saved, BasicFileOperations.getCandyFileUri("shot"));
        // A lookup by another name gives null even though the folder holds a file.
        assertNull(BasicFileOperations.getCandyFileUri("other"));

        // A null file is ignored without throwing, and the saved photo stays.
        BasicFileOperations.deleteCandyFile(null);
        assertTrue(saved.exists());
        BasicFileOperations.deleteCandyFile(saved);
        assertFalse(saved.exists());
    }

    @Test
    public void deleteCandyFileNeedsThePhotoFolder() throws Exception {
        File elsewhere = photo("DCIM/a.jpg", 10, 10, 0xFF00FF00, 1);
        // The same outside file survives while the photo folder is missing and is deleted once
        // that folder exists, so deletion depends on the folder's presence, not on where the file
        // lies.
        BasicFileOperations.deleteCandyFile(elsewhere);
        assertTrue(elsewhere.exists());
        BasicFileOperations.CANDY_FILE_DIRECTORIY.mkdirs();
        BasicFileOperations.deleteCandyFile(elsewhere);
        assertFalse(elsewhere.exists());
    }
}
