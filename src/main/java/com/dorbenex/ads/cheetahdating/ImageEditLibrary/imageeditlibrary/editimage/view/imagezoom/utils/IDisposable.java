/*
 * Declares a single no-argument, no-result method, dispose, for implementers to define.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view.imagezoom.utils;

public interface IDisposable {
    void dispose();
}
