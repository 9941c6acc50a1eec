package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbenex.ads.cheetahdating.R;
import com.dorbenex.ads.cheetahdating.layout.Draw;

/**
 * The paint page: strokes drawn on the picture; Apply draws them in.
 */
public class PaintFragment extends Fragment {

    private Draw activity;

    public static PaintFragment newInstance(Draw draw) {
        PaintFragment fragment = new PaintFragment();
        fragment.activity = draw;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_image_paint, container, false);
    }

    public void savePaintImage() {
        MainMenuFragment.backToMain(activity, MainMenuFragment.drawPanel(activity, activity.mPaintView), activity.mPaintView);
        activity.mPaintView.reset();
    }
}
