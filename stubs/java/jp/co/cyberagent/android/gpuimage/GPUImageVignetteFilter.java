/*
 * Stand-in for GPUImage 1.x's GPUImageVignetteFilter (jp.co.cyberagent.android.gpuimage):
 * darkened corners. The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVignetteFilter extends GPUImageFilter {

    public GPUImageVignetteFilter() {
    }
}
