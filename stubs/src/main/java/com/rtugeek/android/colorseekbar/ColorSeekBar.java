// Stand-in for the ColorSeekBar library view (com.rtugeek.android.colorseekbar), which no registry
// here serves: only the members that AddTextActivity calls, written from its calls.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour bar drawn from the seed colours and, when shown, an alpha bar under it (opaque at the
 * left, clear at the right). Dragging along a bar picks a position from 0 to the maximum; the
 * listener gets both positions and the colour between the seeds there, with the alpha bar's
 * alpha.
 */
public class ColorSeekBar extends View {

    private int maxPosition = 100;
    private int[] colorSeeds = {Color.BLACK, Color.WHITE};
    private int colorBarPosition, alphaBarPosition;
    private boolean isShowAlphaBar;
    private float barHeight, thumbHeight, barMargin;
    private boolean isMovingAlpha;
    private OnColorChangeListener onColorChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = dp(2);
        thumbHeight = dp(16);
        barMargin = dp(5);
    }

    private float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        invalidate();
    }

    public void setColorSeeds(int arrayResId) {
        TypedArray array = getResources().obtainTypedArray(arrayResId);
        colorSeeds = new int[array.length()];
        for (int i = 0; i < colorSeeds.length; i++) {
            colorSeeds[i] = array.getColor(i, Color.BLACK);
        }
        array.recycle();
        invalidate();
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = clamp(position);
        invalidate();
    }

    public void setAlphaBarPosition(int position) {
        alphaBarPosition = clamp(position);
        invalidate();
    }

    public void setShowAlphaBar(boolean isShowAlphaBar) {
        this.isShowAlphaBar = isShowAlphaBar;
        invalidate();
    }

    public void setBarHeight(float dp) {
        barHeight = dp(dp);
        invalidate();
    }

    public void setThumbHeight(float dp) {
        thumbHeight = dp(dp);
        invalidate();
    }

    public void setBarMargin(float dp) {
        barMargin = dp(dp);
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(maxPosition, position));
    }

    /**
     * The seed colour blend at the colour bar's position, with the alpha bar's alpha.
     */
    private int getColor() {
        float at = (float) colorBarPosition / maxPosition * (colorSeeds.length - 1);
        int index = Math.min((int) at, colorSeeds.length - 1);
        int from = colorSeeds[index], to = colorSeeds[Math.min(index + 1, colorSeeds.length - 1)];
        float t = at - index;
        int alpha = isShowAlphaBar ? 255 - Math.round(255f * alphaBarPosition / maxPosition) : 255;
        return Color.argb(alpha,
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    private float left() {
        return getPaddingLeft() + thumbHeight / 2;
    }

    private float barWidth() {
        return getWidth() - getPaddingRight() - thumbHeight / 2 - left();
    }

    private float colorBarTop() {
        return getPaddingTop() + thumbHeight / 2 - barHeight / 2;
    }

    private float alphaBarTop() {
        return colorBarTop() + barHeight + barMargin + thumbHeight / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getPaddingTop() + getPaddingBottom() + thumbHeight + (isShowAlphaBar ? barMargin + thumbHeight : 0));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = left(), width = barWidth();
        paint.setShader(new LinearGradient(left, 0, left + width, 0, colorSeeds, null, Shader.TileMode.CLAMP));
        canvas.drawRect(new RectF(left, colorBarTop(), left + width, colorBarTop() + barHeight), paint);
        paint.setShader(null);
        int color = getColor();
        int opaque = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
        paint.setColor(opaque);
        canvas.drawCircle(left + width * colorBarPosition / maxPosition, colorBarTop() + barHeight / 2, thumbHeight / 2, paint);
        if (isShowAlphaBar) {
            paint.setShader(new LinearGradient(left, 0, left + width, 0, opaque, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(new RectF(left, alphaBarTop(), left + width, alphaBarTop() + barHeight), paint);
            paint.setShader(null);
            paint.setColor(color);
            canvas.drawCircle(left + width * alphaBarPosition / maxPosition, alphaBarTop() + barHeight / 2, thumbHeight / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The bar nearer the finger is the one it drags until it lifts.
                isMovingAlpha = isShowAlphaBar && event.getY() > (colorBarTop() + alphaBarTop() + barHeight) / 2;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int position = clamp(Math.round((event.getX() - left()) / barWidth() * maxPosition));
                if (isMovingAlpha) {
                    alphaBarPosition = position;
                } else {
                    colorBarPosition = position;
                }
                if (onColorChangeListener != null) {
                    onColorChangeListener.onColorChangeListener(colorBarPosition, alphaBarPosition, getColor());
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}
