/*
 * These tests check the picture that CollageActivity saves. saveCollage launches the activity with
 * the paths extra and presses Save. It then decodes the file that Save puts first in the shared
 * list. The tests sample pixel colours at quadrant centres and near the corners, with a tolerance
 * for JPEG loss.
 */
package com.quavidor.smartcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.quavidor.smartcamera.utils.BasicFileOperations;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class CollageActivityTest extends AppTestCase {

    private Bitmap saveCollage(String... paths) {
        // An empty list lets Save add its output at index 0, which the method reads back.
        myData.allImages = new ArrayList<>();
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, new Intent().putExtra("allImagesUris", paths)).setup().get();
        collage.findViewById(R.id.btnSave).performClick();
        assertTrue(collage.isFinishing());
        // The saved file must land directly in CANDY_FILE_DIRECTORIY.
        assertEquals(BasicFileOperations.CANDY_FILE_DIRECTORIY, myData.allImages.get(0).getParentFile());
        return BitmapFactory.decodeFile(myData.allImages.get(0).getPath());
    }

    private static void assertNear(int expected, int actual) {
        // Each channel may differ by less than 30, because both the source photos and the saved
        // picture go through JPEG compression.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 30 && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
    }

    @Test
    public void fourPhotosFillTheQuartersInOrder() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        String[] paths = new String[4];
        // The widths are 300, 400, 500 and 600 against height 200, so every tile has a different
        // aspect ratio and still must fill its quarter.
        for (int i = 0; i < 4; i++) paths[i] = photo("DCIM/" + i + ".jpg", 300 + i * 100, 200, colors[i], 1).getPath();
        Bitmap picture = saveCollage(paths);
        assertEquals(picture.getWidth(), picture.getHeight());
        // With an 800-pixel picture, quarter is 200, so 200 and 600 are the centres of the
        // left/right and top/bottom halves. The order is top-left, top-right, bottom-left,
        // bottom-right.
        int quarter = picture.getWidth() / 4;
        assertNear(Color.RED, picture.getPixel(quarter, quarter));
        assertNear(Color.GREEN, picture.getPixel(3 * quarter, quarter));
        assertNear(Color.BLUE, picture.getPixel(quarter, 3 * quarter));
        assertNear(Color.YELLOW, picture.getPixel(3 * quarter, 3 * quarter));
    }

    @Test
    public void onePhotoFillsThePicture() throws Exception {
        Bitmap picture = saveCollage(photo("DCIM/wide.jpg", 600, 200, Color.BLUE, 1).getPath());
        // Width minus 2 samples one pixel inside the edge, so a 600×200 source must reach every
        // corner of the picture with no border.
        int last = picture.getWidth() - 2;
        for (int[] at : new int[][]{{1, 1}, {last, 1}, {1, last}, {last, last}}) assertNear(Color.BLUE, picture.getPixel(at[0], at[1]));
    }
}
