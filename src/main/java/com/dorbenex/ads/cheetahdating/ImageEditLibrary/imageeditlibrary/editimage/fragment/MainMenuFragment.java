/*
 * Switches the editor between tools over the shared Draw. A button sets Draw.mode, turns the
 * bottom pager to the page at that index, and shows Apply and the tool's overlay panel. The static
 * helpers serve the tool pages: drawPanel renders an overlay into a copy of the picture.
 * backToMain installs a result and returns to MODE_NONE, hiding Apply, the save button and the
 * panel.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbenex.ads.cheetahdating.R;
import com.dorbenex.ads.cheetahdating.layout.Draw;

/**
 * The editor's first bottom page: a button per tool. A tool opens on its own page with Apply shown;
 * its save comes back here through {@link #backToMain}.
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener {

    private Draw draw;

    public static MainMenuFragment newInstance(Draw draw) {
        MainMenuFragment fragment = new MainMenuFragment();
        fragment.draw = draw;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_main_menu, container, false);
        view.findViewById(R.id.btn_stickers).setOnClickListener(this);
        view.findViewById(R.id.btn_filter).setOnClickListener(this);
        view.findViewById(R.id.btn_crop).setOnClickListener(this);
        view.findViewById(R.id.btn_rotate).setOnClickListener(this);
        view.findViewById(R.id.btn_text).setOnClickListener(this);
        view.findViewById(R.id.btn_paint).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stickers:
                open(Draw.MODE_STICKERS, draw.mStickerView);
                break;
            case R.id.btn_filter:
                open(Draw.MODE_FILTER, null);
                break;
            case R.id.btn_crop:
                onCropClick();
                break;
            case R.id.btn_rotate:
                // The rotate panel gets the current picture and its on-screen rectangle. The main
                // image is hidden so only the turned preview shows, and backToMain makes it
                // visible again.
                draw.mRotatePanel.addBit(draw.mainBitmap, draw.mainImage.getBitmapRect());
                draw.mainImage.setVisibility(View.GONE);
                open(Draw.MODE_ROTATE, draw.mRotatePanel);
                break;
            case R.id.btn_text:
                open(Draw.MODE_TEXT, draw.mTextStickerView);
                break;
            case R.id.btn_paint:
                open(Draw.MODE_PAINT, draw.mPaintView);
                break;
        }
    }

    public void onCropClick() {
        // The frame is centred on the picture's current on-screen rectangle each time the tool
        // opens, so an earlier position isn't kept.
        draw.mCropPanel.setCropRect(draw.mainImage.getBitmapRect());
        open(Draw.MODE_CROP, draw.mCropPanel);
    }

    private void open(int mode, View panel) {
        draw.mode = mode;
        // Mode values double as pager indices, so each mode's page must sit at that index in the
        // pager.
        draw.bottomGallery.setCurrentItem(mode);
        draw.applyBtn.setVisibility(View.VISIBLE);
        // Reset clears stickers, text and strokes, so it shows only with those tools.
        boolean reset = mode == Draw.MODE_STICKERS || mode == Draw.MODE_TEXT || mode == Draw.MODE_PAINT;
        draw.getSaveBtn().setVisibility(reset ? View.VISIBLE : View.GONE);
        // Filter passes null because it has no overlay and previews in the main image itself.
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws what the panel shows over the picture into a copy of the picture.
     */
    public static Bitmap drawPanel(Draw draw, View panel) {
        // The copy is mutable so a Canvas can draw on it; the picture itself is left untouched.
        Bitmap result = draw.mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
        RectF rect = draw.mainImage.getBitmapRect();
        Canvas canvas = new Canvas(result);
        // Together with the translate, this maps view coordinates onto picture pixels; e.g. a
        // 1000x800 picture shown at 500x400 from (20,100) draws a point at screen (270,300) at
        // pixel (500,400).
        canvas.scale(result.getWidth() / rect.width(), result.getHeight() / rect.height());
        canvas.translate(-rect.left, -rect.top);
        panel.draw(canvas);
        return result;
    }

    /**
     * Makes result (if any) the picture, hides the tool's panel and Apply and turns back to the main menu.
     */
    public static void backToMain(Draw draw, Bitmap result, View panel) {
        // Skips null, where nothing changed, and the current bitmap itself, so handing the picture
        // back doesn't re-install it.
        if (result != null && result != draw.mainBitmap) {
            draw.changeMainBitmap(result);
        }
        draw.mode = Draw.MODE_NONE;
        draw.bottomGallery.setCurrentItem(Draw.MODE_NONE);
        draw.applyBtn.setVisibility(View.GONE);
        draw.getSaveBtn().setVisibility(View.GONE);
        draw.mainImage.setVisibility(View.VISIBLE);
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }
}
