/*
 * Binds the rotate tool's seek bar to the shared rotate panel, so every change redraws the preview
 * at the bar's value in degrees. saveRotateImage turns the real picture by the same value,
 * installs it through MainMenuFragment and returns the bar to 0.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dorbenex.ads.cheetahdating.R;
import com.dorbenex.ads.cheetahdating.layout.Draw;

/**
 * The rotate page: the bar chooses the angle (0-360), the panel shows it; Apply turns the picture.
 */
public class RotateFragment extends Fragment {

    private Draw draw;
    /**
     * The inflated layout root is this bar itself, and it also holds the angle that
     * saveRotateImage reads.
     */
    private SeekBar mSeekBar;

    public static RotateFragment newInstance(Draw draw) {
        RotateFragment fragment = new RotateFragment();
        fragment.draw = draw;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSeekBar = (SeekBar) inflater.inflate(R.layout.fragment_edit_image_rotate, container, false);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                draw.mRotatePanel.rotateImage(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return mSeekBar;
    }

    public void saveRotateImage() {
        Bitmap source = draw.mainBitmap;
        Matrix matrix = new Matrix();
        matrix.setRotate(mSeekBar.getProgress());
        // The new bitmap takes the size of the turned bounds; e.g. at 90 degrees an 800x600
        // picture becomes 600x800.
        MainMenuFragment.backToMain(draw,
                Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true), draw.mRotatePanel);
        // When the bar was elsewhere this fires the listener, so the panel's angle returns to 0
        // too.
        mSeekBar.setProgress(0);
    }
}
