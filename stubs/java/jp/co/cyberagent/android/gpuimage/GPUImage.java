/*
 * Stand-in for GPUImage 1.x's GPUImage (jp.co.cyberagent.android.gpuimage), which renders through
 * OpenGL and cannot run under Robolectric here. Filters render nothing, so each filtered picture is
 * the source picture itself.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.List;

public class GPUImage {

    public interface ResponseListener<T> {
        void response(T item);
    }

    private GPUImage() {
    }

    /** Answers the listener once per filter, in the filters' order, before returning. */
    public static void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters,
            ResponseListener<Bitmap> listener) {
        for (int i = 0; i < filters.size(); i++) {
            listener.response(bitmap);
        }
    }
}
