package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.support.v4.app.Fragment;

import com.dorbenex.ads.cheetahdating.layout.Draw;

public class FliterListFragment extends Fragment {

    public static FliterListFragment newInstance(Draw draw) {
        return new FliterListFragment();
    }

    public void saveFilterImage() {
    }
}
