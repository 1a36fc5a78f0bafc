/*
 * Stand-in for GPUImage 1.x's GPUImageColorInvertFilter (jp.co.cyberagent.android.gpuimage):
 * inverted colours. The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {

    public GPUImageColorInvertFilter() {
    }
}
