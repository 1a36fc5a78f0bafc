/*
 * Stand-in for GPUImage 1.x's GPUImageGrayscaleFilter (jp.co.cyberagent.android.gpuimage):
 * grey levels only. The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    public GPUImageGrayscaleFilter() {
    }
}
