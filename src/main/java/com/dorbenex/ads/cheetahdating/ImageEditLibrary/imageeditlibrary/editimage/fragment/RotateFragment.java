package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.support.v4.app.Fragment;

import com.dorbenex.ads.cheetahdating.layout.Draw;

public class RotateFragment extends Fragment {

    public static RotateFragment newInstance(Draw draw) {
        return new RotateFragment();
    }

    public void saveRotateImage() {
    }
}
