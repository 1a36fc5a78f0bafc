/*
 * Stand-in for GPUImage 1.x's GPUImagePosterizeFilter (jp.co.cyberagent.android.gpuimage):
 * colour levels per channel. The stand-in renders nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter {

    private final int colorLevels;

    public GPUImagePosterizeFilter(int colorLevels) {
        this.colorLevels = colorLevels;
    }
}
