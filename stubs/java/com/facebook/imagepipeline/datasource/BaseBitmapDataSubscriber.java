/*
 * Stand-in for Fresco's BaseBitmapDataSubscriber (com.facebook.imagepipeline.datasource): hands the
 * decoded Bitmap of a finished data source to onNewResultImpl, or the failed source to
 * onFailureImpl.
 */
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

public abstract class BaseBitmapDataSubscriber implements DataSubscriber<CloseableReference<CloseableImage>> {

    @Override
    public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (!dataSource.isFinished()) {
            return;
        }
        CloseableReference<CloseableImage> reference = dataSource.getResult();
        CloseableImage image = reference != null ? reference.get() : null;
        onNewResultImpl(image != null ? image.getUnderlyingBitmap() : null);
    }

    @Override
    public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
        onFailureImpl(dataSource);
    }

    protected abstract void onNewResultImpl(Bitmap bitmap);

    protected abstract void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource);
}
