/*
 * Holds the camera only while the screen is resumed: onResume opens it and starts the preview, and
 * onPause cancels any pending capture and releases it. A capture comes from the button, or from a
 * tap on the preview when touch capture is on. It posts takePicture on the handler after the
 * chosen delay. takePicture applies the flash setting, takes the picture, saves it through AppData
 * and restarts the preview. Every click ends by refreshing the button labels from
 * PreferenceManager.
 */
package com.quavidor.smartcamera.ads.omoshiroilib.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavidor.smartcamera.HomeScreen;
import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.utils.AppData;
import com.quavidor.smartcamera.utils.PreferenceManager;

import java.io.IOException;

/**
 * The camera screen: a live preview of the back camera and a capture button. The flash, timer and
 * touch-capture settings of PreferenceManager apply to each capture and are set by the buttons
 * that show them. The home button opens HomeScreen.
 */
public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * Timer choices in seconds, cycled in this order by the timer button.
     */
    private static final int[] DELAYS = {0, 3, 5, 10};

    private SurfaceView cameraPreview;
    private Button btnFlash, btnTouch, btnTimer, btnCapture, btnHome;
    private Camera camera;
    /**
     * Created with the activity, so delayed captures run on the thread that owns the camera and
     * views; onPause removes any capture still waiting.
     */
    private final Handler handler = new Handler();
    private AppData myData = AppData.getInstance();

    private final Runnable takePicture = new Runnable() {
        @Override
        public void run() {
            // There is no camera between onPause and onResume, so the capture is dropped.
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // The flash setting is read when the picture is taken, so a toggle made during the
            // countdown still applies.
            parameters.setFlashMode(PreferenceManager.isFlashOn() ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    savePicture(data);
                    // The preview stops once a picture is taken; restarting it keeps the screen
                    // showing the camera.
                    camera.startPreview();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        cameraPreview = (SurfaceView) findViewById(R.id.cameraPreview);
        btnFlash = (Button) findViewById(R.id.btnFlash);
        btnTouch = (Button) findViewById(R.id.btnTouch);
        btnTimer = (Button) findViewById(R.id.btnTimer);
        btnCapture = (Button) findViewById(R.id.btnCapture);
        btnHome = (Button) findViewById(R.id.btnHome);

        cameraPreview.getHolder().addCallback(this);
        cameraPreview.setOnClickListener(this);
        btnFlash.setOnClickListener(this);
        btnTouch.setOnClickListener(this);
        btnTimer.setOnClickListener(this);
        btnCapture.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        showSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed before the camera is released, so a countdown still running ends with the
        // screen.
        handler.removeCallbacks(takePicture);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            // Called from both onResume and surfaceCreated, so whichever runs last finds both the
            // camera and the surface in place.
            camera.setPreviewDisplay(cameraPreview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void showSettings() {
        btnFlash.setText(PreferenceManager.isFlashOn() ? R.string.flash_on : R.string.flash_off);
        btnTouch.setText(PreferenceManager.isTouchCapture() ? R.string.touch_on : R.string.touch_off);
        // The delay in seconds is filled into the timer label's format string.
        btnTimer.setText(getString(R.string.timer, PreferenceManager.getCaptureDelay()));
    }

    /**
     * Takes the picture after the capture delay.
     */
    private void capture() {
        // The delay is in seconds; 1000L makes the product a long, as postDelayed takes. A delay
        // of 0 runs the capture on the handler's next turn.
        handler.postDelayed(takePicture, PreferenceManager.getCaptureDelay() * 1000L);
    }

    private void savePicture(byte[] data) {
        // A null result means the bytes were not a decodable image, and nothing is saved.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return;
        }
        myData.saveToPhotoFolder(bitmap, "IMG_");
        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v == btnCapture) {
            capture();
        } else if (v == cameraPreview) {
            if (PreferenceManager.isTouchCapture()) {
                capture();
            }
        } else if (v == btnFlash) {
            PreferenceManager.setFlashLightOn(!PreferenceManager.isFlashOn());
        } else if (v == btnTouch) {
            PreferenceManager.setTouchCapture(!PreferenceManager.isTouchCapture());
        } else if (v == btnTimer) {
            // Picks the value after the current one in DELAYS; the last value, or any value not in
            // the list, gives 0. For example 5 gives 10, and 10 gives 0 because the loop stops
            // before the last index.
            int next = 0;
            for (int i = 0; i < DELAYS.length - 1; i++) {
                if (DELAYS[i] == PreferenceManager.getCaptureDelay()) {
                    next = DELAYS[i + 1];
                }
            }
            PreferenceManager.setCaptureDelay(next);
        } else if (v == btnHome) {
            startActivity(new Intent(this, HomeScreen.class));
        }
        // Runs on every click, so the labels follow whatever setting was just changed.
        showSettings();
    }
}
