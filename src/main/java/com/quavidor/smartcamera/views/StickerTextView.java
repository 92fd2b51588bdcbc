/*
 * Builds a FrameLayout holding an EditText for the text and a delete ImageView at its top end.
 * Each touch is fed first to a MultiTouchListener that moves the whole sticker, then dispatched as
 * usual to the children. A touch-down also shows the frame and the handle again.
 * setControlItemsHidden switches the frame, handle and cursor together, so a rendering of the
 * sticker shows no editing marks.
 */
package com.quavidor.smartcamera.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavidor.smartcamera.R;
import com.quavidor.smartcamera.utils.MultiTouchListener;

/**
 * A text sticker over the image. Its text is typed in place; one finger moves it and two resize
 * and turn it. A frame and a delete handle show until setControlItemsHidden(true) hides them, as
 * before the image is rendered; touching the sticker shows them again.
 */
public class StickerTextView extends FrameLayout {

    private final EditText txtSticker;
    private final ImageView imgDelete;
    private final GradientDrawable frame = new GradientDrawable();
    private final MultiTouchListener multiTouchListener = new MultiTouchListener();

    public StickerTextView(Context context) {
        super(context);
        // Handle size in pixels; the text is inset by half of it on every side, so the handle's
        // centre falls on the text frame's top end corner.
        int handleSize = dp(24);

        txtSticker = new EditText(context);
        txtSticker.setTextColor(Color.WHITE);
        txtSticker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        txtSticker.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(txtSticker, textParams);

        imgDelete = new ImageView(context);
        imgDelete.setImageResource(R.drawable.icn_sticker_delete);
        // Pinned to the layout's top end corner, the same size as the margin computed above.
        addView(imgDelete, new LayoutParams(handleSize, handleSize, Gravity.TOP | Gravity.END));
        imgDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(StickerTextView.this);
            }
        });

        // One drawable, stroke only with no fill set, swapped in and out as the text background.
        frame.setStroke(dp(1), Color.WHITE);
        setControlItemsHidden(false);
    }

    private int dp(int dp) {
        // Converts dp to pixels: 24 dp at a density of 2.0 gives 48 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void setText(String text) {
        txtSticker.setText(text);
    }

    public void setTextColor(int color) {
        txtSticker.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        txtSticker.setTypeface(typeface);
    }

    public void setControlItemsHidden(boolean isHidden) {
        // INVISIBLE rather than GONE keeps the handle's space, so the sticker's size and position
        // don't shift when the controls are hidden.
        imgDelete.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
        txtSticker.setBackground(isHidden ? null : frame);
        txtSticker.setCursorVisible(!isHidden);
        // After a drag, hiding the cursor detaches the editor's cursor handle, whose magnifier
        // shows the cursor again; hiding it once more keeps it out of the rendering.
        if (isHidden) txtSticker.setCursorVisible(false);
    }

    /**
     * Every touch both moves the sticker and reaches the text and the handle, so a tap still
     * places the cursor or deletes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a new touch shows the controls again; moves and lifts leave them as they are.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setControlItemsHidden(false);
        }
        multiTouchListener.onTouch(this, event);
        // The children's result is ignored and true is returned, so the sticker keeps the whole
        // gesture even when no child takes it.
        super.dispatchTouchEvent(event);
        return true;
    }
}
