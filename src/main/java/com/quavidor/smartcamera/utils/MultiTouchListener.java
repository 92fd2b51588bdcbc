/*
 * Turns touch events into moving, scaling and turning the view it is given. onTouch keeps the last
 * raw finger position for one-finger drags, and the last span and angle between two fingers for
 * pinches. Each move applies only the change since the previous event. Span and angle are
 * corrected by the view's current scale and rotation, because the event's points are given
 * relative to the transformed view.
 */
package com.quavidor.smartcamera.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger moves the view; two fingers scale it within [minimumScale, maximumScale] and, when
 * isRotateEnabled, turn it.
 */
public class MultiTouchListener implements View.OnTouchListener {

    public float minimumScale = 0.5f;
    public float maximumScale = 10.0f;
    public boolean isRotateEnabled = true;

    /**
     * NaN in lastX marks that the next one-finger move should only record a position, not move the
     * view.
     */
    private float lastX, lastY;
    private float lastSpan, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only when the second finger lands; a third finger keeps the baseline taken from
                // the first two.
                if (event.getPointerCount() == 2) {
                    lastSpan = span(view, event);
                    lastAngle = angle(view, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view carries on moving it from where it is next seen.
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(view, event);
                    // Skips scaling while there is no baseline span, which would otherwise divide
                    // by zero; the baseline is still recorded below.
                    if (lastSpan > 0) {
                        // Scale is multiplied by the ratio of the spans: fingers going from 100 to
                        // 150 px apart turn a scale of 1.0 into 1.5, then it is clamped to the
                        // limits.
                        float scale = view.getScaleX() * span / lastSpan;
                        scale = Math.max(minimumScale, Math.min(maximumScale, scale));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    lastSpan = span;
                    float angle = angle(view, event);
                    if (isRotateEnabled) {
                        // The angle is tracked even while rotation is off, so turning rotation on
                        // mid-gesture causes no jump.
                        view.setRotation(view.getRotation() + angle - lastAngle);
                    }
                    lastAngle = angle;
                } else if (!Float.isNaN(lastX)) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                // Recorded on every move, two-finger ones included, so a later drag starts from
                // where the finger is now.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // Always consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * The fingers' distance on the screen: the event's points are in the view's own, scaled units.
     */
    private static float span(View view, MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }

    /**
     * The fingers' angle on the screen: the event's points are in the view's own, turned frame.
     */
    private static float angle(View view, MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) + view.getRotation();
    }
}
