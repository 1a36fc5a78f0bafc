/*
 * Stand-in for Fresco's CloseableImage (com.facebook.imagepipeline.image): a decoded bitmap with its
 * size. Every image the stand-in pipeline decodes is complete, so its quality is full.
 */
package com.facebook.imagepipeline.image;

import android.graphics.Bitmap;

public class CloseableImage implements ImageInfo {

    private static final QualityInfo FULL_QUALITY = new QualityInfo() {
        @Override
        public boolean isOfFullQuality() {
            return true;
        }
    };

    private final Bitmap bitmap;

    public CloseableImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getUnderlyingBitmap() {
        return bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public QualityInfo getQualityInfo() {
        return FULL_QUALITY;
    }
}
