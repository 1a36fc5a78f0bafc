/*
 * Stand-in for Fresco's PipelineDraweeController (com.facebook.drawee.backends.pipeline): one image
 * request, and the low-resolution one to show until it arrives, with the listener to tell, under an id of its own. SimpleDraweeView does the loading.
 */
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.atomic.AtomicInteger;

public class PipelineDraweeController implements DraweeController {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String id;
    private final ImageRequest imageRequest;
    private final ImageRequest lowResImageRequest;
    private final ControllerListener<? super ImageInfo> controllerListener;

    PipelineDraweeController(ImageRequest imageRequest, ImageRequest lowResImageRequest,
                             ControllerListener<? super ImageInfo> controllerListener) {
        this.id = String.valueOf(NEXT_ID.getAndIncrement());
        this.imageRequest = imageRequest;
        this.lowResImageRequest = lowResImageRequest;
        this.controllerListener = controllerListener;
    }

    public String getId() {
        return id;
    }

    /** The image to load, or null when there is none. */
    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    /** The image to show until the main one arrives, or null. */
    public ImageRequest getLowResImageRequest() {
        return lowResImageRequest;
    }

    /** The listener, or null. */
    public ControllerListener<? super ImageInfo> getControllerListener() {
        return controllerListener;
    }
}
