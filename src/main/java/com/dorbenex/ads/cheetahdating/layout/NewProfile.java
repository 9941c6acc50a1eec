package com.dorbenex.ads.cheetahdating.layout;

import android.app.Fragment;
import android.graphics.Bitmap;

public class NewProfile extends Fragment {
    public static Bitmap bitmap;

    public static NewProfile newInstance(Bitmap bitmap) {
        return new NewProfile();
    }
}
