/*
 * Keeps a square crop frame and the picture's on-screen rectangle. setCropRect centres the largest
 * square that fits the picture, onDraw strokes it, and a drag moves it by the finger's travel,
 * clamped to the picture. CropFragment reads the frame back in view coordinates.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A square frame over the picture, as tall or wide as its short side; a finger moves it within the picture.
 */
public class CropImageView extends View {

    private RectF mImageRect = new RectF();
    private RectF mCropRect = new RectF();
    private Paint mPaint = new Paint();
    /**
     * The previous touch position, updated on every event so each move is measured from the last
     * one.
     */
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Centres the frame on the picture that lies at imageRect.
     */
    public void setCropRect(RectF imageRect) {
        mImageRect.set(imageRect);
        float half = Math.min(imageRect.width(), imageRect.height()) / 2;
        mCropRect.set(imageRect.centerX() - half, imageRect.centerY() - half,
                imageRect.centerX() + half, imageRect.centerY() + half);
        invalidate();
    }

    public RectF getCropRect() {
        return mCropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(mCropRect, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The step is held between how far the frame may go each way; e.g. frame left 100,
            // picture left 50 and a move of -80 give max(-50, -80) = -50, stopping at the edge.
            float dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, event.getX() - lastX));
            float dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, event.getY() - lastY));
            mCropRect.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
