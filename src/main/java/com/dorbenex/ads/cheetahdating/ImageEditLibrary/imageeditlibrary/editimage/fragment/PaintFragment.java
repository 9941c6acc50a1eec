/*
 * Shows the paint tool's layout. On savePaintImage it draws the strokes from the shared paint view
 * into a copy of the picture, makes that copy the picture through MainMenuFragment, and then wipes
 * the strokes.
 */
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

    private Draw draw;

    public static PaintFragment newInstance(Draw draw) {
        PaintFragment fragment = new PaintFragment();
        fragment.draw = draw;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_image_paint, container, false);
    }

    public void savePaintImage() {
        MainMenuFragment.backToMain(draw, MainMenuFragment.drawPanel(draw, draw.mPaintView), draw.mPaintView);
        // Runs after drawPanel has rendered, so the strokes reach the copy before they are wiped.
        draw.mPaintView.reset();
    }
}
