// Stand-in for the device's camera under Robolectric, whose own camera hands takePicture's JPEG
// callback zero bytes: this one hands it the bytes of the JPEG file named by the system property
// "camera.jpeg", the picture the lens sees. Installed with @Config(shadows = ShadowJpegCamera.class).
package com.quavidor.smartcamera.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {

    public static final String PICTURE_PROPERTY = "camera.jpeg";

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        String picture = System.getProperty(PICTURE_PROPERTY);
        if (picture == null) {
            throw new IllegalStateException("No picture for the camera: set -D" + PICTURE_PROPERTY + "=FILE.jpg");
        }
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(picture));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // All callbacks run at once, inside this call, whereas a device camera delivers them
        // later, after the picture is taken.
        stopPreview();
        if (shutter != null) shutter.onShutter();
        if (raw != null) raw.onPictureTaken(null, camera);
        if (jpeg != null) jpeg.onPictureTaken(bytes, camera);
    }
}
