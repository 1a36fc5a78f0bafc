/*
 * Stand-in for GPUImage 1.x's GPUImageGammaFilter (jp.co.cyberagent.android.gpuimage):
 * gamma (1.0 leaves it as it is). The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {

    private final float gamma;

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }
}
