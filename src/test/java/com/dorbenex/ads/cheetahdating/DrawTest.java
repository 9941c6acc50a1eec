/*
 * Robolectric tests that host Draw in a real MainActivity, drive it only through its buttons,
 * touch events and seek bar, then inspect the fragment's fields and the pixels of the bitmap that
 * Apply produces. The open helper builds a picture whose left half is red and right half blue, so
 * single pixels show where content moved or was covered. Helpers idle the main looper after each
 * step so posted work runs before the asserts, and apply checks that Draw is back on its main page
 * before returning the result.
 */
package com.dorbenex.ads.cheetahdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dorbenex.ads.cheetahdating.layout.Draw;
import com.dorbenex.ads.cheetahdating.layout.NewProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The image editor's tools, each driven through its buttons in Draw hosted by MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {
    /**
     * Both colours have a zero green channel, which the text test relies on.
     */
    private static final int RED = Color.RED, BLUE = Color.BLUE;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Draw draw;

    /** A w x h picture, left half RED and right half BLUE, opened in the editor. */
    private void open(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        // Integer half: for w = 200, columns 0 to 99 are red and 100 to 199 blue.
        for (int x = 0; x < w / 2; x++) for (int y = 0; y < h; y++) bitmap.setPixel(x, y, RED);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        draw = Draw.newInstance(bitmap);
        activity.getFragmentManager().beginTransaction().replace(R.id.activity_main, draw).commit();
        // Runs the pending fragment transaction so Draw's view exists before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger over v from (x0, y0) to (x1, y1) in the picture's view coordinates. */
    private void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Four moves at quarters of the way, 10 ms apart, then the up at 50 ms: dragging x from 0
        // to 100 passes 25, 50, 75 and 100.
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** After Apply: back on the main menu page with Apply hidden. */
    private Bitmap apply() {
        click(R.id.button10);
        assertEquals(Draw.MODE_NONE, draw.mode);
        assertEquals(0, draw.bottomGallery.getCurrentItem());
        assertEquals(View.GONE, draw.applyBtn.getVisibility());
        // The returned bitmap must be the one on screen, so callers read exactly what is shown.
        assertEquals(draw.mainBitmap, ((BitmapDrawable) draw.mainImage.getDrawable()).getBitmap());
        return draw.mainBitmap;
    }

    @Test
    public void squarePictureFitsAndKeepsTheMenu() {
        open(100, 100);
        RectF r = draw.mainImage.getBitmapRect();
        // Within 0.5 px the picture's side equals the view's shorter side, and the picture sits
        // centred horizontally.
        assertEquals(Math.min(draw.mainImage.getWidth(), draw.mainImage.getHeight()), r.width(), 0.5);
        assertEquals(draw.mainImage.getWidth() / 2f, r.centerX(), 0.5);
        // Advances the clock by 600 ms; a square picture stays in MODE_NONE, whereas the
        // non-square test shows crop opening on its own in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Draw.MODE_NONE, draw.mode);
    }

    @Test
    public void nonSquareOpensCropAndApplyCropsToTheFrame() {
        open(200, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Draw.MODE_CROP, draw.mode);
        assertEquals(3, draw.bottomGallery.getCurrentItem());
        assertEquals(View.VISIBLE, draw.mCropPanel.getVisibility());
        RectF r = draw.mainImage.getBitmapRect();
        // Dragging the frame from the picture's centre to 50 px past its right edge pushes the
        // square frame fully right, so the result is the blue right square.
        drag(draw.mCropPanel, r.centerX(), r.centerY(), r.right + 50, r.centerY());
        Bitmap result = apply();
        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
        // Column 0 of the crop is blue, which shows the frame moved off the red left half.
        assertEquals(BLUE, result.getPixel(0, 50));
        assertEquals(View.GONE, draw.mCropPanel.getVisibility());
    }

    @Test
    public void stickerIsMovedAndDrawnIn() {
        open(100, 100);
        click(R.id.btn_stickers);
        assertEquals(1, draw.bottomGallery.getCurrentItem());
        assertEquals(View.VISIBLE, draw.mStickerView.getVisibility());
        click(R.id.sticker_square);
        RectF r = draw.mainImage.getBitmapRect();
        // The sticker moves from the centre to the upper-right quarter, which maps to picture
        // pixel (75, 25) because the 100 x 100 picture fills the fitted rect.
        drag(draw.mStickerView, r.centerX(), r.centerY(), r.left + r.width() * 0.75f, r.top + r.height() / 4);
        Bitmap result = apply();
        // Red at the drop point over the blue half shows the sticker was drawn in, while the lower
        // right stays blue.
        assertEquals(RED, result.getPixel(75, 25));
        assertEquals(BLUE, result.getPixel(75, 75));
        // button12 leads on to NewProfile in the activity's container.
        click(R.id.button12);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.activity_main) instanceof NewProfile);
    }

    @Test
    public void filterPreviewsAndApplyKeepsIt() {
        open(100, 100);
        click(R.id.btn_filter);
        click(R.id.filter_grey);
        // The preview pixel is read from the image view before Apply and must equal the applied
        // one.
        int preview = ((BitmapDrawable) draw.mainImage.getDrawable()).getBitmap().getPixel(10, 10);
        int pixel = apply().getPixel(10, 10);
        assertEquals(preview, pixel);
        // Equal channels mean grey, and a non-zero level shows red was not turned black.
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
        assertTrue(Color.red(pixel) > 0);
    }

    @Test
    public void rotateTurnsThePicture() {
        open(200, 100);
        click(R.id.btn_rotate);
        assertEquals(View.VISIBLE, draw.mRotatePanel.getVisibility());
        ((SeekBar) activity.findViewById(R.id.rotate_bar)).setProgress(90);
        Bitmap result = apply();
        assertEquals(100, result.getWidth());
        assertEquals(200, result.getHeight());
        assertEquals(RED, result.getPixel(50, 10));
        assertEquals(BLUE, result.getPixel(50, 190));
        // Turning the screen keeps the turned picture, and the tools work on it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        draw = (Draw) activity.getFragmentManager().findFragmentById(R.id.activity_main);
        assertEquals(RED, draw.mainBitmap.getPixel(50, 10));
        click(R.id.btn_rotate);
        assertEquals(View.VISIBLE, draw.mRotatePanel.getVisibility());
    }

    @Test
    public void textShowsFlingHidesKeyboardAndApplyDrawsIt() {
        open(100, 100);
        click(R.id.btn_text);
        EditText input = (EditText) activity.findViewById(R.id.text_input);
        input.setText("WWWW");
        assertEquals(View.VISIBLE, draw.mTextStickerView.getVisibility());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
        // A 200 px downward drag over the picture is the fling that must hide the keyboard.
        drag(draw.mainImage, 100, 20, 100, 220);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        Bitmap result = apply();
        assertEquals(RED, result.getPixel(2, 2));
        int text = 0;
        // Red and blue have no green, so any pixel with a green component comes from the drawn
        // text; more than 50 such pixels counts as text drawn in.
        for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) if ((result.getPixel(x, y) & 0xff00) != 0) text++;
        assertTrue(text > 50);
    }

    @Test
    public void resetClearsStrokesAndApplyDrawsThemIn() {
        open(100, 100);
        click(R.id.btn_paint);
        // Swiping across the bottom gallery must land on page 6 before painting.
        drag(draw.bottomGallery, 10, 50, 300, 50);
        assertEquals(6, draw.bottomGallery.getCurrentItem());
        RectF r = draw.mainImage.getBitmapRect();
        float y = r.top + r.height() / 4, y2 = r.top + r.height() * 3 / 4;
        drag(draw.mPaintView, r.left + 10, y, r.right - 10, y);
        // button11 is pressed between the two strokes, one at a quarter of the height and one at
        // three quarters.
        click(R.id.button11);
        drag(draw.mPaintView, r.left + 10, y2, r.right - 10, y2);
        Bitmap result = apply();
        // Only the stroke drawn after button11 survives: row 25 stays blue and row 75 is changed.
        assertEquals(BLUE, result.getPixel(75, 25));
        assertNotEquals(BLUE, result.getPixel(75, 75));
    }
}
