/*
 * Wires the sticker buttons to the shared sticker view, and each button decodes its drawable and
 * adds it in the middle of the view. saveStickers draws all placed stickers into a copy of the
 * picture, installs the copy through MainMenuFragment and then clears them.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbenex.ads.cheetahdating.R;
import com.dorbenex.ads.cheetahdating.layout.Draw;

/**
 * The stickers page: a tap puts a sticker on the picture; Apply draws the stickers in.
 */
public class StirckerFragment extends Fragment {

    /**
     * Index-matched with STICKERS: the button at IDS[i] adds the drawable at STICKERS[i], so both
     * arrays must keep the same length and order.
     */
    private static final int[] IDS = {R.id.sticker_square, R.id.sticker_circle, R.id.sticker_triangle};
    private static final int[] STICKERS = {R.drawable.sticker_square, R.drawable.sticker_circle, R.drawable.sticker_triangle};
    private Draw draw;

    public static StirckerFragment newInstance(Draw draw) {
        StirckerFragment fragment = new StirckerFragment();
        fragment.draw = draw;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_sticker, container, false);
        for (int i = 0; i < IDS.length; i++) {
            // Copied into a final local so that each anonymous listener keeps its own drawable.
            final int sticker = STICKERS[i];
            view.findViewById(IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    draw.mStickerView.addBitImage(BitmapFactory.decodeResource(getResources(), sticker));
                }
            });
        }
        return view;
    }

    public void saveStickers() {
        MainMenuFragment.backToMain(draw, MainMenuFragment.drawPanel(draw, draw.mStickerView), draw.mStickerView);
        draw.mStickerView.clear();
    }
}
