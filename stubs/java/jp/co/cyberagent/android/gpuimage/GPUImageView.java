/*
 * Stand-in for GPUImage 1.x's GPUImageView (jp.co.cyberagent.android.gpuimage), which renders
 * through OpenGL and cannot run under Robolectric here. It shows the picture it is given (the
 * filter renders nothing) and capture() returns that picture.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {

    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** The picture as shown, or null before setImage. */
    public Bitmap capture() throws InterruptedException {
        return image;
    }
}
