/*
 * Requires implementers to supply an Android Bitmap through one getter.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view.imagezoom.graphic;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
    Bitmap getBitmap();

}
