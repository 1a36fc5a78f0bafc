/*
 * Stand-in for Fresco's ScalingUtils (com.facebook.drawee.drawable): the scale types the app sets on
 * a SimpleDraweeView's hierarchy, each shown with the ImageView scale type of the same name.
 */
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {

    public enum ScaleType {
        FIT_XY,
        FIT_CENTER,
        CENTER_CROP;

        public ImageView.ScaleType toImageViewScaleType() {
            return ImageView.ScaleType.valueOf(name());
        }
    }

    private ScalingUtils() {
    }
}
