package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TextStickerView extends View {

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearTextContent() {
    }
}
