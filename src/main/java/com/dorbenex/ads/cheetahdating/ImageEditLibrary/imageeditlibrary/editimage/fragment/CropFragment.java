package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.support.v4.app.Fragment;

import com.dorbenex.ads.cheetahdating.layout.Draw;

public class CropFragment extends Fragment {

    public static CropFragment newInstance(Draw draw) {
        return new CropFragment();
    }

    public void saveCropImage() {
    }
}
