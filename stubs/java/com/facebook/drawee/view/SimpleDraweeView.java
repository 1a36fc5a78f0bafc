/*
 * Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view), which cannot load images under
 * Robolectric here. An ImageView that loads its controller's image (http, https, file, content, res)
 * through the stand-in ImagePipeline on a background thread, shows it on the main thread and then
 * tells the controller's listener: onFinalImageSet with the image's real size, or onFailure. Until
 * then it shows the hierarchy's placeholder, or the controller's low-resolution image once loaded
 * (onIntermediateImageSet). An aspect ratio sizes the side left to wrap_content or 0.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class SimpleDraweeView extends ImageView {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private GenericDraweeHierarchy hierarchy;
    private DraweeController controller;
    private float aspectRatio;

    public SimpleDraweeView(Context context) {
        super(context);
        init(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (Fresco.getImagePipeline() == null) {
            Fresco.initialize(context);
        }
        hierarchy = new GenericDraweeHierarchy(this);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public DraweeController getController() {
        return controller;
    }

    /** Shows the placeholder, then loads the controller's image off the main thread. */
    public void setController(DraweeController draweeController) {
        controller = draweeController;
        hierarchy.reset();
        if (!(draweeController instanceof PipelineDraweeController)) {
            return;
        }
        final PipelineDraweeController pipelineController = (PipelineDraweeController) draweeController;
        final ImageRequest request = pipelineController.getImageRequest();
        if (request == null) {
            return;
        }
        final ImageRequest lowResRequest = pipelineController.getLowResImageRequest();
        final ImagePipeline pipeline = Fresco.getImagePipeline();
        pipeline.execute(new Runnable() {
            @Override
            public void run() {
                if (lowResRequest != null) {
                    try {
                        final Bitmap lowRes = pipeline.loadBitmap(lowResRequest);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                showLowRes(pipelineController, lowRes);
                            }
                        });
                    } catch (Exception e) {
                        // The main image is loaded all the same.
                    }
                }
                Bitmap bitmap = null;
                Throwable failure = null;
                try {
                    bitmap = pipeline.loadBitmap(request);
                } catch (Exception e) {
                    failure = e;
                }
                final Bitmap loaded = bitmap;
                final Throwable error = failure;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(pipelineController, loaded, error);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showLowRes(PipelineDraweeController from, Bitmap bitmap) {
        if (controller != from) {
            return;
        }
        hierarchy.setImage(bitmap);
        ControllerListener<Object> listener = (ControllerListener<Object>) from.getControllerListener();
        if (listener != null) {
            listener.onIntermediateImageSet(from.getId(), new CloseableImage(bitmap));
        }
    }

    @SuppressWarnings("unchecked")
    private void showResult(PipelineDraweeController from, Bitmap bitmap, Throwable failure) {
        if (controller != from) {
            // Another controller (or a bitmap of the caller's) has taken the view's place.
            return;
        }
        ControllerListener<Object> listener = (ControllerListener<Object>) from.getControllerListener();
        if (bitmap != null) {
            hierarchy.setImage(bitmap);
            if (listener != null) {
                ImageInfo imageInfo = new CloseableImage(bitmap);
                listener.onFinalImageSet(from.getId(), imageInfo, null);
            }
        } else if (listener != null) {
            listener.onFailure(from.getId(), failure);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .build());
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString != null ? Uri.parse(uriString) : null);
    }

    /** A bitmap set by the caller replaces the controller: a load still running is not shown. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        controller = null;
        super.setImageBitmap(bm);
    }

    /** Width divided by height. */
    public void setAspectRatio(float aspectRatio) {
        if (aspectRatio == this.aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (aspectRatio <= 0 || lp == null) {
            return;
        }
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        if (lp.height == 0 || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int width = getMeasuredWidth();
            int height = Math.round((width - horizontalPadding) / aspectRatio) + verticalPadding;
            setMeasuredDimension(width, height);
        } else if (lp.width == 0 || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int height = getMeasuredHeight();
            int width = Math.round((height - verticalPadding) * aspectRatio) + horizontalPadding;
            setMeasuredDimension(width, height);
        }
    }
}
