package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.support.v4.app.Fragment;

import com.dorbenex.ads.cheetahdating.layout.Draw;

public class PaintFragment extends Fragment {

    public static PaintFragment newInstance(Draw draw) {
        return new PaintFragment();
    }

    public void savePaintImage() {
    }
}
