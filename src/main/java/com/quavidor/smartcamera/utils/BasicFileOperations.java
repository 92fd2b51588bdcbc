/*
 * Saves bitmaps as JPEG files at quality 90 into two folders under the external storage root: a
 * hidden temporary folder and a "Smart Camera" gallery folder. It also finds or deletes those
 * files by name. The save methods create their folder when it is missing, append ".jpg" to the
 * given name and replace any file with that name. The lookup methods append ".jpg" as well and
 * return null when the folder or the file does not exist. deleteTempFile uses the name exactly as
 * given, so callers pass the full file name including its extension.
 */
package com.quavidor.smartcamera.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class BasicFileOperations {
	
    /**
     * Read once when the class loads; all three folder paths below are built from it.
     */
    public static final String root = Environment.getExternalStorageDirectory().toString();

	/**
	 * The leading dot hides the folder on Unix-like listings by convention.
	 */
	public static final File TEMP_FILE_DIRECTORIY=new File(root + "/.TempImages");
	public static final File CANDY_FILE_DIRECTORIY=new File(root + "/Smart Camera");
	public static final File CANDY_FILE_DIRECTORIY_VIDEOS=new File(root + "/Candy Camera Videos");
	
	public static void SaveFileToTemp (Bitmap finalBitmap, String fileName) {

		if (BasicFileOperations.TEMP_FILE_DIRECTORIY != null) {
			if (!BasicFileOperations.TEMP_FILE_DIRECTORIY.exists()) {
				BasicFileOperations.TEMP_FILE_DIRECTORIY.mkdirs();
		    }
		}
	    String fname = fileName+".jpg";
	    File file = new File(BasicFileOperations.TEMP_FILE_DIRECTORIY, fname);

	    // Removing the old file first means the stream always starts on an empty file.
	    if (file.exists()) {
	    	file.delete();
	    }
	    try {
	        FileOutputStream out = new FileOutputStream(file);
	        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	        out.flush();
	        out.close();

	    } catch (Exception e) {
	           // Failures are only printed; the caller gets no signal that nothing was written.
	           e.printStackTrace();
	    }
	}

	public static void deleteTempFile (String fileName) {
		if (fileName != null && TEMP_FILE_DIRECTORIY.exists()) {
			File file = new File(TEMP_FILE_DIRECTORIY, fileName);
			if (file.exists()) {
			// Deleting an image
				file.delete();
			}
		}
	}

	public static File getTempFileUri(String fileName) {
		if (BasicFileOperations.TEMP_FILE_DIRECTORIY != null) {
			if (!BasicFileOperations.TEMP_FILE_DIRECTORIY.exists()) {
				return null;
	        }
		}
	    // For example, the name "shot1" resolves to .TempImages/shot1.jpg.
	    String fname = fileName+".jpg";
	    File file = new File(BasicFileOperations.TEMP_FILE_DIRECTORIY, fname);
	    // Image path
        if (file.exists()) {
            return file;
        }
        return null;
	}
	
	public static File SaveFileToCandy (Bitmap finalBitmap, String fileName) {
	
		if (BasicFileOperations.CANDY_FILE_DIRECTORIY != null) {
			if (!BasicFileOperations.CANDY_FILE_DIRECTORIY.exists()) {
				BasicFileOperations.CANDY_FILE_DIRECTORIY.mkdirs();
		    }
		}
		
		System.out.println(">>>>> saving file.....");
	    String fname = fileName+".jpg";
	    File file = new File(BasicFileOperations.CANDY_FILE_DIRECTORIY, fname);
	
	    if (file.exists()) {
	    	file.delete();
	    }
	    try {
	        FileOutputStream out = new FileOutputStream(file);
	        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	        out.flush();
	        out.close();
		    System.out.println(">>>>> saved file.....");

	    } catch (Exception e) {
	           e.printStackTrace();
		    System.out.println(">>>>> save error.....");
		    // A null return is how callers learn that the save failed; on success they get the
		    // written file.
		    file=null;
	    }
	    return file;
	}
	
	
	public static File getCandyFileUri(String fileName) {
		if (BasicFileOperations.CANDY_FILE_DIRECTORIY != null) {
			if (!BasicFileOperations.CANDY_FILE_DIRECTORIY.exists()) {
				return null;
	        }
		}
	    String fname = fileName+".jpg";
	    File file = new File(BasicFileOperations.CANDY_FILE_DIRECTORIY, fname);
	    // Image path
        if (file.exists()) {
            return file;
        }
        return null;
	}
	
	/**
	 * Accepts any File and only checks that the gallery folder exists, not that the file lies
	 * inside it.
	 */
	public static void deleteCandyFile(File file)
	{
	    if (file == null)
	    {
	    	System.out.println(">>>> FILE NOT DELETED....NULLL");
	    	
	    }
	    else if (!BasicFileOperations.CANDY_FILE_DIRECTORIY.exists())
	    {
	    	System.out.println(">>>> FILE NOT DELETED....Not exists");
	    	
	    }
	    else if (file.exists()) 
	    {
	    	file.delete();
	    	System.out.println(">>>> FILE DELETED....");
	    }
	    else 
	    {
	    	System.out.println(">>>> FILE NOT DELETED....");
		    	
	    }
	}
		
}
