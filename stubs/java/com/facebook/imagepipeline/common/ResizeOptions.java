/*
 * Stand-in for Fresco's ResizeOptions (com.facebook.imagepipeline.common): the size an image is
 * wanted at, so large images can be decoded smaller.
 */
package com.facebook.imagepipeline.common;

public class ResizeOptions {

    public final int width;
    public final int height;

    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
