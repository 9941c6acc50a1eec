/*
 * Draws one line of text in white at 32 dp, centred in the view both ways; setText replaces it and
 * redraws, and clearTextContent empties it.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The text being typed, shown in the middle of the picture.
 */
public class TextStickerView extends View {

    private String mText = "";
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(32 * getResources().getDisplayMetrics().density);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ascent is negative, so a baseline at (height - ascent - descent) / 2 puts the middle of
        // the glyph box at height / 2.
        canvas.drawText(mText, getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
    }

    public void clearTextContent() {
        setText("");
    }
}
