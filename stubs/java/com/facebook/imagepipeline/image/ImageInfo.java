/*
 * Stand-in for Fresco's ImageInfo (com.facebook.imagepipeline.image): the size and quality of an
 * image that has been shown.
 */
package com.facebook.imagepipeline.image;

public interface ImageInfo {

    int getWidth();

    int getHeight();

    QualityInfo getQualityInfo();
}
