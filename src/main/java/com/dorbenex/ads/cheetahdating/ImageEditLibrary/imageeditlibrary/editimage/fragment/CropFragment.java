/*
 * Shows the crop tool's layout. On saveCropImage it cuts a square out of the shared picture where
 * the crop frame covers it on screen, then hands that square to MainMenuFragment.backToMain.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbenex.ads.cheetahdating.R;
import com.dorbenex.ads.cheetahdating.layout.Draw;

/**
 * The crop page: Apply cuts the picture to the square frame.
 */
public class CropFragment extends Fragment {

    private Draw draw;

    public static CropFragment newInstance(Draw draw) {
        CropFragment fragment = new CropFragment();
        fragment.draw = draw;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_image_crop, container, false);
    }

    public void saveCropImage() {
        Bitmap source = draw.mainBitmap;
        RectF rect = draw.mainImage.getBitmapRect();
        RectF crop = draw.mCropPanel.getCropRect();
        // Converts screen pixels to picture pixels; e.g. a 1000 px wide picture shown 500 px wide
        // gives 2.
        float scale = source.getWidth() / rect.width();
        // The side is the picture's short side, and x and y are clamped so the square stays
        // inside; e.g. 1000x600 gives side 600 and an x limited to 0..400.
        int side = Math.min(source.getWidth(), source.getHeight());
        int x = Math.max(0, Math.min(source.getWidth() - side, Math.round((crop.left - rect.left) * scale)));
        int y = Math.max(0, Math.min(source.getHeight() - side, Math.round((crop.top - rect.top) * scale)));
        MainMenuFragment.backToMain(draw, Bitmap.createBitmap(source, x, y, side, side), draw.mCropPanel);
    }
}
