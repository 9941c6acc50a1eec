package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.support.v4.app.Fragment;

import com.dorbenex.ads.cheetahdating.layout.Draw;

public class StirckerFragment extends Fragment {

    public static StirckerFragment newInstance(Draw draw) {
        return new StirckerFragment();
    }

    public void saveStickers() {
    }
}
