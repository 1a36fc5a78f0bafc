/*
 * Stand-in for GPUImage 1.x's GPUImageExposureFilter (jp.co.cyberagent.android.gpuimage):
 * exposure (0.0 leaves it as it is). The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {

    private final float exposure;

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }
}
