/*
 * Stand-in for GPUImage 1.x's GPUImageToonFilter (jp.co.cyberagent.android.gpuimage):
 * a cartoon look. The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageToonFilter extends GPUImageFilter {

    public GPUImageToonFilter() {
    }
}
