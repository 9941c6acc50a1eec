/*
 * Previews a rotation. addBit stores the picture and where it sits in the view, and rotateImage
 * stores an angle. onDraw draws the picture turned about the centre of that rectangle.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The picture turned by the chosen angle about its centre, shrunk to stay inside the view.
 */
public class RotateImageView extends View {

    private Bitmap bitmap;
    private RectF mImageRect;
    private int rotateAngle;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The picture to turn and where it lies in the view.
     */
    public void addBit(Bitmap bit, RectF imageRect) {
        bitmap = bit;
        mImageRect = imageRect;
        rotateImage(0);
    }

    public void rotateImage(int angle) {
        rotateAngle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateAngle, mImageRect.centerX(), mImageRect.centerY());
        RectF bounds = new RectF(mImageRect);
        matrix.mapRect(bounds);
        // Shrinks the turned bounds to fit the view and never enlarges them; e.g. a 400x300
        // rectangle at 90 degrees is 300x400, and a 500x350 view gives min(1, 500/300, 350/400) =
        // 0.875.
        float scale = Math.min(1, Math.min(getWidth() / bounds.width(), getHeight() / bounds.height()));
        matrix.postScale(scale, scale, mImageRect.centerX(), mImageRect.centerY());
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, null, mImageRect, null);
    }
}
