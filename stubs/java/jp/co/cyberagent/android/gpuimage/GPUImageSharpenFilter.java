/*
 * Stand-in for GPUImage 1.x's GPUImageSharpenFilter (jp.co.cyberagent.android.gpuimage):
 * sharpening (0.0 leaves it as it is). The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {

    private final float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }
}
