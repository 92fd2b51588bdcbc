// Stand-in for the device's text magnifier under Robolectric, whose window has no surface for the
// magnifier that the framework's text editor shows while a text is touched and dragged: this one
// shows nothing, so getPosition() answers null, as for a magnifier that is not showing.
// Installed with @Config(shadows = ShadowMagnifier.class).
package com.quavidor.smartcamera.host;

import android.widget.Magnifier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Magnifier.class)
public class ShadowMagnifier {

    /**
     * Nothing is drawn here, whereas the framework's magnifier shows an enlarged copy of the text.
     */
    @Implementation
    protected void show(float sourceCenterX, float sourceCenterY, float magnifierCenterX, float magnifierCenterY) {
    }
}
