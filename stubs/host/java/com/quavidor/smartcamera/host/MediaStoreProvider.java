// Stand-in for the device's media store, which Robolectric lacks: a provider for the authority
// "media" that answers image queries with the _data and date_modified of the image files under
// external storage outside hidden folders, ordered as the query asks. Registered with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package com.quavidor.smartcamera.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED};
        List<File> images = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), images);
        // Only the first word of the sort order is read, with date_modified sorting by file time
        // and any other column sorting by path. Selection is ignored, so every image comes back;
        // the device's media store applies both as SQL.
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            Comparator<File> comparator = MediaStore.MediaColumns.DATE_MODIFIED.equals(order[0])
                    ? Comparator.comparingLong(File::lastModified)
                    : Comparator.comparing(File::getPath);
            images.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File image : images) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (MediaStore.MediaColumns.DATA.equals(columns[i])) row[i] = image.getPath();
                else if (MediaStore.MediaColumns.DATE_MODIFIED.equals(columns[i])) row[i] = image.lastModified() / 1000;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Like the device's scanner, hidden folders are left out.
                if (!file.getName().startsWith(".")) collect(file, images);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|bmp)$")) {
                images.add(file);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes throw here, whereas the device's media store accepts inserts, updates and
        // deletes.
        throw new UnsupportedOperationException("The media store stand-in only answers queries");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in only answers queries");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in only answers queries");
    }
}
