package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RotateImageView extends View {

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
