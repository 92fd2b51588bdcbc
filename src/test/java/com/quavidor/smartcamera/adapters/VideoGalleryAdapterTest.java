/*
 * The test checks VideoGalleryAdapter's cells. Each cell shows a centre-cropped thumbnail that
 * Glide loads from a file-provider URI for its video, and a visible play mark placed in a frame.
 * Empty files are enough because the test reads only the request, not the decoded picture.
 */
package com.quavidor.smartcamera.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavidor.smartcamera.AppTestCase;
import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.utils.BasicFileOperations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class VideoGalleryAdapterTest extends AppTestCase {

    @Test
    public void eachVideoGetsAThumbnailFromTheFileProviderAndAPlayMark() throws Exception {
        BasicFileOperations.CANDY_FILE_DIRECTORIY_VIDEOS.mkdirs();
        File first = new File(BasicFileOperations.CANDY_FILE_DIRECTORIY_VIDEOS, "one.mp4");
        File second = new File(BasicFileOperations.CANDY_FILE_DIRECTORIY_VIDEOS, "two.mp4");
        first.createNewFile();
        second.createNewFile();
        Activity activity = Robolectric.setupActivity(Activity.class);
        GridView grid = new GridView(activity);
        // The adapter receives the two files in order, so position 1 is two.mp4.
        VideoGalleryAdapter adapter = new VideoGalleryAdapter(activity, new ArrayList<>(Arrays.asList(first, second)));
        assertEquals(2, adapter.getCount());

        // A null convertView makes the adapter inflate a new cell.
        View cell = adapter.getView(1, null, grid);
        ImageView thumbnail = cell.findViewById(R.id.imgThumbNail);
        assertEquals(ImageView.ScaleType.CENTER_CROP, thumbnail.getScaleType());
        // Glide keeps the request for what it loads as the view's tag.
        Uri loaded = ReflectionHelpers.getField(thumbnail.getTag(), "model");
        assertEquals("content", loaded.getScheme());
        assertEquals("com.quavidor.smartcamera.fileprovider", loaded.getAuthority());
        // The loaded model is a content URI from the app's file provider, ending in the videos
        // folder and file name.
        assertTrue(loaded.getPath().endsWith("/Candy Camera Videos/two.mp4"));
        View play = cell.findViewById(R.id.imgPlayVideo);
        assertEquals(View.VISIBLE, play.getVisibility());
        // The layout params type shows that the play mark sits inside a FrameLayout.
        assertTrue(play.getLayoutParams() instanceof FrameLayout.LayoutParams);
    }
}
