/*
 * Stand-in for Fresco's QualityInfo (com.facebook.imagepipeline.image). The stand-in pipeline only
 * ever delivers whole decoded images.
 */
package com.facebook.imagepipeline.image;

public interface QualityInfo {

    boolean isOfFullQuality();
}
