/*
 * Stand-in for GPUImage 1.x's GPUImageSepiaFilter (jp.co.cyberagent.android.gpuimage):
 * a sepia tone. The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

    public GPUImageSepiaFilter() {
    }
}
