/*
 * Draws one bitmap through a single Matrix that holds all of the sticker's moving, scaling and
 * turning. Once the view has both a size and a bitmap, in either order, the matrix first centres
 * the bitmap. At touch-down onTouchEvent decides whether the finger is on a handle, on the sticker
 * or elsewhere, and sets mode. Later moves change the matrix according to mode until the finger
 * lifts. Hit tests use the matrix in both directions: corners and centre map bitmap points onto
 * the view, and isOnSticker maps a view point back into the bitmap.
 */
package com.quavidor.smartcamera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.quavidor.smartcamera.R;

/**
 * One sticker bitmap over the whole of its parent. In edit mode it shows a frame with two handles:
 * the top-left one deletes the sticker, the bottom-right one, dragged, scales and turns it about
 * its centre. One finger on the sticker moves it; a touch that misses it is left to the views
 * beneath.
 */
public class StickerView extends View {

    /**
     * Gesture kind chosen at touch-down and kept until the finger lifts or the gesture is
     * cancelled.
     */
    private static final int NONE = 0, MOVE = 1, SCALE = 2;

    private Bitmap bitmap;
    private final Bitmap deleteHandle, scaleHandle;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isInEdit;
    /**
     * Guards the centring so a later size change does not undo the user's moves; setBitmap clears
     * it so a new bitmap is centred again.
     */
    private boolean isPlaced;
    private OperationListener operationListener;

    private int mode = NONE;
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        deleteHandle = BitmapFactory.decodeResource(getResources(), R.drawable.icn_sticker_delete);
        scaleHandle = BitmapFactory.decodeResource(getResources(), R.drawable.icn_sticker_scale);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        isPlaced = false;
        placeAtCentre();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeAtCentre();
    }

    private void placeAtCentre() {
        // Needs both a bitmap and a width, which is why setBitmap and onSizeChanged both call it.
        // A 200x100 sticker in a 1080x720 view starts translated to (440, 310).
        if (!isPlaced && bitmap != null && getWidth() > 0) {
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            isPlaced = true;
        }
    }

    /**
     * The sticker's corners on the view: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        // x,y pairs in that order; onDraw and the hit tests read c[0],c[1] as the top-left corner
        // and c[4],c[5] as the bottom-right.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private float[] centre() {
        float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(centre);
        return centre;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // Wraps from the last corner back to the first, closing the frame.
                int next = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * next], c[2 * next + 1], framePaint);
            }
            // Handles are centred on their corners and drawn upright; they do not turn with the
            // sticker.
            canvas.drawBitmap(deleteHandle, c[0] - deleteHandle.getWidth() / 2f, c[1] - deleteHandle.getHeight() / 2f, null);
            canvas.drawBitmap(scaleHandle, c[4] - scaleHandle.getWidth() / 2f, c[5] - scaleHandle.getHeight() / 2f, null);
        }
    }

    private static boolean isOnHandle(Bitmap handle, float handleX, float handleY, float x, float y) {
        // An upright box the size of the handle around the given point, matching how onDraw places
        // it.
        return Math.abs(x - handleX) <= handle.getWidth() / 2f && Math.abs(y - handleY) <= handle.getHeight() / 2f;
    }

    private boolean isOnSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap pixels, so a plain box test works there at any scale or
        // rotation.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Handles are tested before the body and only in edit mode; where the two overlap,
                // delete is checked first.
                if (isInEdit && isOnHandle(deleteHandle, c[0], c[1], x, y)) {
                    mode = NONE;
                    if (operationListener != null) operationListener.onDeleteClick();
                    return true;
                }
                if (isInEdit && isOnHandle(scaleHandle, c[4], c[5], x, y)) {
                    mode = SCALE;
                    float[] centre = centre();
                    // Baseline distance and angle from the centre to the finger; each move applies
                    // its change relative to these.
                    lastDistance = (float) Math.hypot(x - centre[0], y - centre[1]);
                    lastAngle = angle(centre, x, y);
                    return true;
                }
                if (!isOnSticker(x, y)) {
                    // Returning false leaves the touch to the views beneath, and the rest of this
                    // gesture does not come here.
                    return false;
                }
                mode = MOVE;
                lastX = x;
                lastY = y;
                if (operationListener != null) {
                    // The owner is told only when the body is touched, not a handle.
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // postTranslate adds the offset in view coordinates after any scale and turn,
                    // so the sticker follows the finger exactly.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == SCALE) {
                    float[] centre = centre();
                    float distance = (float) Math.hypot(x - centre[0], y - centre[1]);
                    float angle = angle(centre, x, y);
                    // Skips scaling when the finger sits on the centre, where the ratio would
                    // divide by zero or collapse the sticker.
                    if (lastDistance > 0 && distance > 0) {
                        // Scales by the ratio of distances about the centre: the handle moving
                        // from 100 to 150 px from the centre makes the sticker 1.5 times larger,
                        // and the centre itself stays in place.
                        matrix.postScale(distance / lastDistance, distance / lastDistance, centre[0], centre[1]);
                    }
                    matrix.postRotate(angle - lastAngle, centre[0], centre[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger landing, are consumed only while a gesture is
        // running.
        return mode != NONE;
    }

    private static float angle(float[] centre, float x, float y) {
        // Degrees from the x axis with y pointing down, so a positive change is clockwise on
        // screen, matching postRotate.
        return (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
