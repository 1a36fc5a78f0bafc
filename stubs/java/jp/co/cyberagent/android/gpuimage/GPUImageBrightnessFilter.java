/*
 * Stand-in for GPUImage 1.x's GPUImageBrightnessFilter (jp.co.cyberagent.android.gpuimage):
 * brightness (0.0 leaves it as it is). The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }
}
