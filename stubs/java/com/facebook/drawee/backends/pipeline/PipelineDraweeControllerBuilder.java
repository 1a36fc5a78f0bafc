/*
 * Stand-in for Fresco's PipelineDraweeControllerBuilder (com.facebook.drawee.backends.pipeline).
 * Animated images are not played and tap-to-retry is not offered: both settings are accepted and
 * have no effect; an old controller is not reused, a new one is built each time.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PipelineDraweeControllerBuilder {

    private ImageRequest imageRequest;
    private ImageRequest lowResImageRequest;
    private ControllerListener<? super ImageInfo> controllerListener;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        imageRequest = uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
        return this;
    }

    /** An image shown until the main one arrives. */
    public PipelineDraweeControllerBuilder setLowResImageRequest(ImageRequest lowResImageRequest) {
        this.lowResImageRequest = lowResImageRequest;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> controllerListener) {
        this.controllerListener = controllerListener;
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setTapToRetryEnabled(boolean enabled) {
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean enabled) {
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(imageRequest, lowResImageRequest, controllerListener);
    }
}
