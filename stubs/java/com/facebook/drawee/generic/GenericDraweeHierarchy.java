/*
 * Stand-in for Fresco's GenericDraweeHierarchy (com.facebook.drawee.generic): what a SimpleDraweeView
 * shows, the placeholder until the image arrives, then the image at the actual-image scale type.
 */
package com.facebook.drawee.generic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {

    private final ImageView view;
    private Drawable placeholder;
    private boolean imageShown;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setPlaceholderImage(int resourceId) {
        placeholder = view.getResources().getDrawable(resourceId, view.getContext().getTheme());
        if (!imageShown) {
            view.setImageDrawable(placeholder);
        }
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        view.setScaleType(scaleType.toImageViewScaleType());
    }

    /** Shows the placeholder (or nothing) while a new image loads. */
    public void reset() {
        imageShown = false;
        view.setImageDrawable(placeholder);
    }

    /** Shows the final image. */
    public void setImage(Bitmap bitmap) {
        imageShown = true;
        view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
    }
}
