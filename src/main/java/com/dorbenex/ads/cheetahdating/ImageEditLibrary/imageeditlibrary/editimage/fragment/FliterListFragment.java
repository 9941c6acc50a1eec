/*
 * Offers colour filters for the shared picture. Each tap renders the whole picture through a
 * colour matrix into a new bitmap and shows it in the main image. saveFilterImage makes the last
 * rendered bitmap the picture through MainMenuFragment.backToMain. Each tap reads draw.mainBitmap,
 * which the preview doesn't change, so filters never stack.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbenex.ads.cheetahdating.R;
import com.dorbenex.ads.cheetahdating.layout.Draw;

/**
 * The filter page: a tap shows the picture through a colour matrix; Apply keeps it.
 */
public class FliterListFragment extends Fragment implements View.OnClickListener {

    private Draw draw;
    /**
     * The last preview, or null before any tap and again after saving; a null preview leaves the
     * picture as it is on save.
     */
    private Bitmap filterBit;

    public static FliterListFragment newInstance(Draw draw) {
        FliterListFragment fragment = new FliterListFragment();
        fragment.draw = draw;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_filter, container, false);
        view.findViewById(R.id.filter_original).setOnClickListener(this);
        view.findViewById(R.id.filter_grey).setOnClickListener(this);
        view.findViewById(R.id.filter_sepia).setOnClickListener(this);
        view.findViewById(R.id.filter_invert).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A new ColorMatrix is the identity, so the original button, which has no case, draws the
        // picture unchanged.
        ColorMatrix matrix = new ColorMatrix();
        switch (v.getId()) {
            case R.id.filter_grey:
                matrix.setSaturation(0);
                break;
            case R.id.filter_sepia:
                matrix.setSaturation(0);
                matrix.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 20, 0, 0, 1, 0, -20, 0, 0, 0, 1, 0}));
                break;
            case R.id.filter_invert:
                // Each colour channel becomes 255 minus itself and alpha is kept; e.g. red 55
                // becomes 200.
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
        }
        Bitmap source = draw.mainBitmap;
        // An ARGB_8888 bitmap at the source size gives a pixel-for-pixel result; each tap
        // allocates a fresh one.
        filterBit = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(filterBit).drawBitmap(source, 0, 0, paint);
        draw.mainImage.setImageBitmap(filterBit);
    }

    public void saveFilterImage() {
        MainMenuFragment.backToMain(draw, filterBit, null);
        filterBit = null;
    }
}
