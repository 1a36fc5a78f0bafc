/*
 * Stand-in for GPUImage 1.x's GPUImageFilter (jp.co.cyberagent.android.gpuimage), which renders
 * through OpenGL and cannot run under Robolectric here. A filter is only named and passed around;
 * the stand-in renders nothing, so every filter shows the picture unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }
}
