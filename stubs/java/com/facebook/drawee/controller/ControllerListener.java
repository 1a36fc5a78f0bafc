/*
 * Stand-in for Fresco's ControllerListener (com.facebook.drawee.controller): told when a
 * SimpleDraweeView has shown its final image, or has failed to load it.
 */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {

    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    void onIntermediateImageSet(String id, INFO imageInfo);

    void onFailure(String id, Throwable throwable);
}
