/*
 * Stand-in for Fresco's entry point (com.facebook.drawee.backends.pipeline.Fresco), which cannot load
 * images under Robolectric here: it sets up the stand-in ImagePipeline (platform BitmapFactory) and
 * hands out controller builders.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {

    private static volatile ImagePipeline imagePipeline;

    private Fresco() {
    }

    public static void initialize(Context context) {
        imagePipeline = new ImagePipeline(context.getApplicationContext());
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    /** The pipeline made by initialize, or null before it. */
    public static ImagePipeline getImagePipeline() {
        return imagePipeline;
    }
}
