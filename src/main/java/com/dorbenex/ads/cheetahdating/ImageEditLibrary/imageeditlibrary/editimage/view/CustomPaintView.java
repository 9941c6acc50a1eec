package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomPaintView extends View {

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
    }
}
