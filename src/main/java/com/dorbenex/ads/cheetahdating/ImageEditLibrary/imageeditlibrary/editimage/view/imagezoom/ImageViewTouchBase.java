/*
 * Fits its drawable into the view through the image matrix, centred at the largest size that keeps
 * the aspect ratio, and refits on each new drawable and each layout. getBitmapRect maps the
 * drawable's own bounds through that matrix to give where the picture lies on screen. The editor's
 * tools use it to convert between view and picture coordinates.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its picture fitted into the view and centred, by the image matrix (FIT_TO_SCREEN, the one display type).
 */
public class ImageViewTouchBase extends ImageView {

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * The type argument isn't read; this only refits.
     */
    public void setDisplayType(DisplayType type) {
        fitToScreen();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToScreen();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitToScreen();
    }

    /**
     * Where the picture lies in the view.
     */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }

    private void fitToScreen() {
        Drawable drawable = getDrawable();
        // With no drawable, or before the view has a width, there is nothing to fit, and onLayout
        // fits it later.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    public enum DisplayType {
        FIT_TO_SCREEN
    }
}
