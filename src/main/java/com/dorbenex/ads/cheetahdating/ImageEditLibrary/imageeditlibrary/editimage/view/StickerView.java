/*
 * Holds placed stickers as two parallel lists, with a bitmap and its on-screen rectangle at the
 * same index. It draws each sticker into its rectangle in the order added and lets a finger drag
 * one; clear empties both lists.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Stickers over the picture; a finger drags the one it touches.
 */
public class StickerView extends View {

    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private ArrayList<RectF> rects = new ArrayList<RectF>();
    /**
     * The rectangle being dragged, or null; it is the list's own object, so offsetting it moves
     * the sticker.
     */
    private RectF current;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts a sticker in the middle of the view.
     */
    public void addBitImage(Bitmap bitmap) {
        // Centres the sticker at its pixel size; e.g. a 100x100 bitmap in a 500x400 view gets the
        // rectangle from (200,150) to (300,250).
        float left = (getWidth() - bitmap.getWidth()) / 2f;
        float top = (getHeight() - bitmap.getHeight()) / 2f;
        bitmaps.add(bitmap);
        rects.add(new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), null, rects.get(i), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                // With no break, the last matching rectangle wins, which is the sticker drawn on
                // top where stickers overlap.
                for (RectF rect : rects) {
                    if (rect.contains(x, y)) {
                        current = rect;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.offset(x - lastX, y - lastY);
                    invalidate();
                }
                break;
        }
        lastX = x;
        lastY = y;
        // Returning false on a down outside every sticker declines the gesture, so the view gets
        // no further events for it.
        return current != null;
    }

    public void clear() {
        bitmaps.clear();
        rects.clear();
        invalidate();
    }
}
