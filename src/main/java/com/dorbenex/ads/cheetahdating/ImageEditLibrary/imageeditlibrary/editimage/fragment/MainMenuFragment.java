package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.support.v4.app.Fragment;

import com.dorbenex.ads.cheetahdating.layout.Draw;

public class MainMenuFragment extends Fragment {

    public static MainMenuFragment newInstance(Draw draw) {
        return new MainMenuFragment();
    }

    public void onCropClick() {
    }
}
