/*
 * Stand-in for GPUImage 1.x's GPUImageEmbossFilter (jp.co.cyberagent.android.gpuimage):
 * an embossed look. The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImageFilter {

    public GPUImageEmbossFilter() {
    }
}
