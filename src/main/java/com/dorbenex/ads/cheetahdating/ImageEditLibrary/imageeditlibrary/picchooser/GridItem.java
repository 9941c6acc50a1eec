/*
 * Immutable holder for a name, a path, a taken-time string and a long size; the constructor sets
 * every field exactly once.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.picchooser;

class GridItem {
    final String name;
    final String path;
    final String imageTaken;
    final long imageSize;

    public GridItem(String name, String path, String imageTaken, long imageSize) {
        this.name = name;
        this.path = path;
        this.imageTaken = imageTaken;
        this.imageSize = imageSize;
    }
}
