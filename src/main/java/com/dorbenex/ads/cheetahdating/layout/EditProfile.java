package com.dorbenex.ads.cheetahdating.layout;

import android.app.Fragment;
import android.graphics.Bitmap;

public class EditProfile extends Fragment {
    public static EditProfile newInstance(Bitmap bitmap) {
        return new EditProfile();
    }
}
