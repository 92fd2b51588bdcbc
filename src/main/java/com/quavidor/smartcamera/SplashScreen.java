/*
 * Shows a splash screen while two things run at once: a two-second timer and a background scan of
 * external storage that fills the shared AppData image list. Whichever finishes first only sets
 * isAnyTaskFinished; the second one starts CameraPreviewActivity and closes the splash, so the
 * camera opens only after both the delay and the scan are done.
 */
package com.quavidor.smartcamera;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.quavidor.smartcamera.ads.omoshiroilib.ui.CameraPreviewActivity;
import com.quavidor.smartcamera.utils.AppData;
import com.quavidor.smartcamera.utils.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

public class SplashScreen extends AppCompatActivity {

    private AppData myData = AppData.getInstance();
    /**
     * Set by whichever of the timer and the scan completes first. Both callbacks run on the main
     * thread, so they cannot interleave. For example, a scan done at 1.2 s sets it and the timer
     * at 2 s then launches the camera.
     */
    private boolean isAnyTaskFinished=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size in pixels is stored in PreferenceManager here, ahead of the screens that
        // read it for sizing.
        PreferenceManager.height = displayMetrics.heightPixels;
        PreferenceManager.width = displayMetrics.widthPixels;

        loadAllImages();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAnyTaskFinished){
                    Intent cameraIntent = new Intent(SplashScreen.this, CameraPreviewActivity.class);
                    startActivity(cameraIntent);
                    finish();
                }
                else {
                    isAnyTaskFinished=true;
                }
            }
        }, 2000);
    }

    private void loadAllImages() {
        final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        new AsyncTask<Void, Void, ArrayList<File>>() {
            @Override protected void onPreExecute() { super.onPreExecute(); }

            @Override protected ArrayList<File> doInBackground(Void... voids) {
                // The scan is skipped when the singleton already holds a non-empty list, so a
                // relaunch in the same process reuses it.
                if(myData.allImages == null || myData.allImages.size() == 0) { myData.allImages = myData.getFilePaths(dir); }
                return myData.allImages;
            }

            @Override protected void onPostExecute(ArrayList<File> files) {
                super.onPostExecute(files);
                System.out.println("All images::::"+files.size());
                if (isAnyTaskFinished){
                    Intent cameraIntent = new Intent(SplashScreen.this, CameraPreviewActivity.class);
                    startActivity(cameraIntent);
                    finish();
                }
                else {
                    isAnyTaskFinished=true;
                }
            }
        }.execute();
    }
}
