/*
 * Holds one shared instance carrying the image list and a byte buffer, plus helpers around them.
 * getFilePaths walks a folder recursively, and sortFileList orders the result for a caller to keep
 * in allImages. saveToPhotoFolder writes a picture through BasicFileOperations and puts it at the
 * head of that list, so newest-first order holds without sorting again. encodeBitmap turns a
 * bitmap into PNG bytes.
 */
package com.quavidor.smartcamera.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * App-wide state shared by the screens: the image list that the splash, the gallery and the
 * preview show, and the bytes that the sticker and text screens hand back.
 */
public class AppData {

    /**
     * Created lazily; getInstance is synchronized so two threads cannot create two instances.
     */
    private static AppData instance;

    /**
     * Null until a caller loads it; saveToPhotoFolder checks for that.
     */
    public ArrayList<File> allImages;
    public byte[] currentByteArray;

    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    /**
     * Every image file under dir, sub-folders included. Hidden folders (a leading dot, such as the
     * temp folder) are not searched.
     */
    public ArrayList<File> getFilePaths(File dir) {
        ArrayList<File> images = new ArrayList<>();
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a readable folder; an empty list is returned
        // then.
        if (files == null) {
            return images;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    images.addAll(getFilePaths(file));
                }
            } else if (isImage(file.getName())) {
                images.add(file);
            }
        }
        return images;
    }

    private boolean isImage(String name) {
        String lower = name.toLowerCase();
        // Looks for the extension text anywhere in the lowercased name, so "a.JPG" passes.
        return lower.contains(".jpg") || lower.contains(".jpeg") || lower.contains(".png") || lower.contains(".bmp");
    }

    /**
     * Newest lastModified first.
     */
    public void sortFileList(ArrayList<File> files) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The arguments are swapped so later times come first; Long.compare avoids the
                // overflow that subtracting two times could cause.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
    }

    /**
     * The view as laid out, drawn into a bitmap of its size.
     */
    public Bitmap generateBitmap(View view) {
        // The view must already be laid out, since createBitmap throws for a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the picture into the photo folder under a new name and, when the image list is
     * loaded, puts it first there. Returns the file, or null if the write failed.
     */
    public File saveToPhotoFolder(Bitmap bitmap, String prefix) {
        // The file name is the prefix followed by the current time in milliseconds.
        File saved = BasicFileOperations.SaveFileToCandy(bitmap, prefix + System.currentTimeMillis());
        if (saved != null && allImages != null) {
            allImages.add(0, saved);
        }
        return saved;
    }

    public byte[] encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
