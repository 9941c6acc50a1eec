package com.dorbenex.ads.cheetahdating.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HalfRightCoordinatorLayout extends FrameLayout {

    public HalfRightCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void sync() {
    }
}
