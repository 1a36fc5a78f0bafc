/*
 * Stand-in for Fresco's ImageRequestBuilder (com.facebook.imagepipeline.request). Progressive
 * rendering is accepted and has no effect: the stand-in pipeline shows only whole images.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequestBuilder {

    private final Uri sourceUri;
    private ResizeOptions resizeOptions;

    private ImageRequestBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        return this;
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    public ImageRequest build() {
        return new ImageRequest(sourceUri, resizeOptions);
    }
}
