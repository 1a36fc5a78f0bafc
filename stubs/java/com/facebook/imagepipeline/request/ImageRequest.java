/*
 * Stand-in for Fresco's ImageRequest (com.facebook.imagepipeline.request): which image to load and
 * at what size. Built by ImageRequestBuilder.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {

    private final Uri sourceUri;
    private final ResizeOptions resizeOptions;

    ImageRequest(Uri sourceUri, ResizeOptions resizeOptions) {
        this.sourceUri = sourceUri;
        this.resizeOptions = resizeOptions;
    }

    /** A request for the whole image at this Uri, or null for a null Uri. */
    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : new ImageRequest(uri, null);
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /** The wanted size, or null to decode at full size. */
    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }
}
