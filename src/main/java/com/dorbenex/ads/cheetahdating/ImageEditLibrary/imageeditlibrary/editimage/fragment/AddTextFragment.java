package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.support.v4.app.Fragment;

import com.dorbenex.ads.cheetahdating.layout.Draw;

public class AddTextFragment extends Fragment {

    public static AddTextFragment newInstance(Draw draw) {
        return new AddTextFragment();
    }

    public void saveTextImage() {
    }

    public void hideInput() {
    }
}
