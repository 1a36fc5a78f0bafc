/*
 * Stand-in for Fresco's ImagePipeline (com.facebook.imagepipeline.core), which cannot load images
 * under Robolectric here. It reads the bytes of an http(s), file, content or res Uri, decodes them
 * with the platform's BitmapFactory (smaller by powers of two when ResizeOptions ask for less), and
 * keeps the decoded bitmaps in a memory cache keyed by Uri and size.
 */
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.LruCache;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImagePipeline {

    /** Threads that fetch and decode; shared by every pipeline of the process. */
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "image-pipeline-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private final LruCache<String, Bitmap> cache;

    public ImagePipeline(Context context) {
        this.context = context;
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    /** Drops every cached decode of this Uri, so the next load reads it again. */
    public void evictFromCache(Uri uri) {
        String prefix = uri.toString() + "#";
        for (String key : cache.snapshot().keySet()) {
            if (key.startsWith(prefix)) {
                cache.remove(key);
            }
        }
    }

    /**
     * The decoded image of a request. Subscribing with CallerThreadExecutor loads it on the calling
     * thread before subscribe returns; any other executor gets the result after a background load.
     */
    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest imageRequest, Object callerContext) {
        return new DecodedImageDataSource(imageRequest);
    }

    /** Runs a task on the pipeline's background threads. */
    public void execute(Runnable task) {
        BACKGROUND.execute(task);
    }

    /** Loads and decodes the request's image on the calling thread (the cache first). */
    public Bitmap loadBitmap(ImageRequest request) throws IOException {
        Uri uri = request.getSourceUri();
        if (uri == null) {
            throw new IOException("No image uri");
        }
        ResizeOptions resize = request.getResizeOptions();
        String key = uri.toString() + "#" + (resize != null ? resize.width + "x" + resize.height : "full");
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        if (UriUtil.LOCAL_RESOURCE_SCHEME.equals(uri.getScheme())) {
            bitmap = decodeResource(uri, resize);
        } else {
            bitmap = decode(readBytes(uri), resize);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode an image from " + uri);
        }
        cache.put(key, bitmap);
        return bitmap;
    }

    private byte[] readBytes(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        InputStream in;
        HttpURLConnection connection = null;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code >= 400) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + uri);
            }
            in = connection.getInputStream();
        } else if ("file".equals(scheme) || scheme == null) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
        }
        try {
            return readAll(in);
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Bitmap decodeResource(Uri uri, ResizeOptions resize) throws IOException {
        int id;
        try {
            id = Integer.parseInt(uri.getLastPathSegment());
        } catch (RuntimeException e) {
            throw new IOException("Not a resource uri: " + uri);
        }
        InputStream in = context.getResources().openRawResource(id);
        Bitmap bitmap;
        try {
            bitmap = decode(readAll(in), resize);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            // An XML drawable (shape, vector, selector): draw it at its own size.
            Drawable drawable = context.getResources().getDrawable(id, context.getTheme());
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            if (w > 0 && h > 0) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }

    private static Bitmap decode(byte[] bytes, ResizeOptions resize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (resize != null && resize.width > 0 && resize.height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= resize.width
                    && options.outHeight / (sample * 2) >= resize.height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private class DecodedImageDataSource implements DataSource<CloseableReference<CloseableImage>> {

        private final ImageRequest request;
        private CloseableReference<CloseableImage> result;
        private boolean finished;
        private boolean closed;

        DecodedImageDataSource(ImageRequest request) {
            this.request = request;
        }

        @Override
        public synchronized boolean isFinished() {
            return finished;
        }

        @Override
        public synchronized CloseableReference<CloseableImage> getResult() {
            return result;
        }

        @Override
        public void subscribe(final DataSubscriber<CloseableReference<CloseableImage>> subscriber, final Executor executor) {
            if (executor instanceof CallerThreadExecutor) {
                load();
                deliver(subscriber);
                return;
            }
            BACKGROUND.execute(new Runnable() {
                @Override
                public void run() {
                    load();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            deliver(subscriber);
                        }
                    });
                }
            });
        }

        @Override
        public synchronized boolean close() {
            if (closed) {
                return false;
            }
            closed = true;
            if (result != null) {
                result.close();
                result = null;
            }
            return true;
        }

        private synchronized void load() {
            if (finished || closed) {
                return;
            }
            try {
                result = CloseableReference.of(new CloseableImage(loadBitmap(request)));
            } catch (IOException e) {
                result = null;
            } catch (RuntimeException e) {
                result = null;
            }
            finished = true;
        }

        private void deliver(DataSubscriber<CloseableReference<CloseableImage>> subscriber) {
            if (getResult() != null) {
                subscriber.onNewResult(this);
            } else {
                subscriber.onFailure(this);
            }
        }
    }
}
