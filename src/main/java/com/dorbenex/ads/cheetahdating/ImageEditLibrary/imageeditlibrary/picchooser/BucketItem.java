/*
 * Extends GridItem with a final int id and a mutable image count that starts at 1, with the size
 * fixed at 0.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.picchooser;

class BucketItem extends GridItem {
    final int id;
    int images;

    public BucketItem(String name, String path, String imageTaken, int id) {
        super(name, path, imageTaken, 0);
        this.id = id;
        images = 1;
    }
}
