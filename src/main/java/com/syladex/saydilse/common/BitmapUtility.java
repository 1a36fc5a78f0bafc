package com.syladex.saydilse.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bitmap helpers.
 */
public class BitmapUtility {

    /**
     * A new width x height bitmap holding the whole source stretched to that size. It is always a
     * separate bitmap, so callers may recycle or release the source.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
        return scaled;
    }
}
