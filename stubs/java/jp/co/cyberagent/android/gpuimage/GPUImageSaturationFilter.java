/*
 * Stand-in for GPUImage 1.x's GPUImageSaturationFilter (jp.co.cyberagent.android.gpuimage):
 * saturation (1.0 leaves it as it is). The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }
}
