/*
 * Stand-in for GPUImage 1.x's GPUImageHueFilter (jp.co.cyberagent.android.gpuimage):
 * a hue turn in degrees. The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {

    private final float hue;

    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }
}
