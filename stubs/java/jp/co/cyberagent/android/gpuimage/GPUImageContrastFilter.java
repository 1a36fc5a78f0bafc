/*
 * Stand-in for GPUImage 1.x's GPUImageContrastFilter (jp.co.cyberagent.android.gpuimage):
 * contrast (1.0 leaves it as it is). The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }
}
