/*
 * Collects finger strokes into one path drawn in red with round caps and joins, 6 dp wide. A
 * touch-down starts a new sub-path, every other event extends it with a line, and reset empties
 * it.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger strokes over the picture.
 */
public class CustomPaintView extends View {

    /**
     * All strokes share this one path and paint, so a single colour and width apply to everything
     * drawn.
     */
    private Path mPath = new Path();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPath.moveTo(event.getX(), event.getY());
        } else {
            // Any action other than down, including up and cancel, adds a segment to the touch
            // point.
            mPath.lineTo(event.getX(), event.getY());
        }
        invalidate();
        return true;
    }

    public void reset() {
        mPath.reset();
        invalidate();
    }
}
