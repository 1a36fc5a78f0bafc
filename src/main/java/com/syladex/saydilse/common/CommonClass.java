package com.syladex.saydilse.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Per-screen helper for the app's fonts (read from assets/fonts once per instance), the network
 * check and image scaling.
 */
public class CommonClass {

    private Context context;
    private Typeface nexaBook, nunitoRegular, nunitoLight, calibanStd, helvetica;

    public CommonClass(Context context) {
        this.context = context;
    }

    public Typeface nexa_book() {
        if (nexaBook == null)
            nexaBook = Typeface.createFromAsset(context.getAssets(), "fonts/nexa_book.ttf");
        return nexaBook;
    }

    public Typeface nunito_regular() {
        if (nunitoRegular == null)
            nunitoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_regular.ttf");
        return nunitoRegular;
    }

    public Typeface nunito_light() {
        if (nunitoLight == null)
            nunitoLight = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_light.ttf");
        return nunitoLight;
    }

    public Typeface caliban_std() {
        if (calibanStd == null)
            calibanStd = Typeface.createFromAsset(context.getAssets(), "fonts/caliban_std.ttf");
        return calibanStd;
    }

    public Typeface Helvetica() {
        if (helvetica == null)
            helvetica = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica.ttf");
        return helvetica;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Scales the view's bitmap so its longer side is boundBox pixels, keeping the aspect ratio,
     * and sizes the view to the result. Views without a bitmap drawable are left alone.
     */
    public void scaleImage(ImageView view, int boundBox) {
        Drawable drawing = view.getDrawable();
        if (!(drawing instanceof BitmapDrawable) || boundBox <= 0) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float scale = (float) boundBox / Math.max(width, height);
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        view.setImageDrawable(new BitmapDrawable(context.getResources(), scaled));

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = newWidth;
            params.height = newHeight;
            view.setLayoutParams(params);
        }
    }
}
