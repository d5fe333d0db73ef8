/*
 * Each loader, whether the shared one or one from create, has its own LruCache, but all loaders
 * share one decode pool. load answers a cache hit at once; otherwise it queues a decode, and the
 * result is posted to the main thread, where it is cached and then handed to the callback. decode
 * reads the asset twice, first only its bounds and then its pixels, at a power-of-two sample size
 * chosen from MaxTextureSize.
 */
package com.mivorio.dev230101.app322635;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps from the app's assets off the main thread and keeps them in a memory cache.
 * A bitmap larger than the maximum texture size is sampled down to fit.
 */
public final class ImageLoader {

    /** Receives on the main thread the bitmap that load could not return at once. */
    public interface BitmapLoadCallback {
        void onBitmapLoaded(BitmapDrawable bitmap);
    }

    private static ImageLoader instance;
    /**
     * Static, so every loader queues on the same two threads, and at most two assets decode at
     * once.
     */
    private static final ExecutorService decoder = Executors.newFixedThreadPool(2);

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(Context context) {
        // Keeping the application context means a loader that outlives a screen holds no Activity.
        this.context = context.getApplicationContext();
        // An eighth of the heap, counted in kilobytes.
        this.cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counts kilobytes to match the limit. A 1000 x 1000 ARGB_8888 bitmap is 4,000,000
                // bytes and counts as 3906, and anything under 1 KB counts as 1, so no entry is
                // free.
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    /** The loader that the whole app shares. */
    public static synchronized ImageLoader getInstance(Context context) {
        // Because the method is synchronized, concurrent first calls agree on one instance; only
        // the first caller's context is kept.
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /** A loader with a cache of its own. */
    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Returns the cached bitmap of assetPath, or null after starting its decode; the callback then
     * gets it, unless the asset can't be decoded.
     */
    public BitmapDrawable load(final String assetPath, final BitmapLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Two loads of the same uncached path both decode; the later put replaces the earlier
        // entry.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                if (drawable != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The put is the only cache write, and it runs on the main thread
                            // before the callback, so a load made from inside the callback already
                            // hits.
                            cache.put(assetPath, drawable);
                            callback.onBitmapLoaded(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        Resources resources = context.getResources();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = resources.getAssets().open(assetPath);
            BitmapFactory.decodeStream(in, null, options);
            // The first pass used up the stream, so it is opened again for the real decode.
            in.close();
            // 0 means the limit is unknown, so the bitmap is decoded whole.
            int maxSize = MaxTextureSize.getMaxTextureSize();
            options.inSampleSize = 1;
            // Doubles until the longer side fits. With a 5000 x 3000 image and a limit of 2048,
            // the check sees 5000, then 2500, then 1250, so inSampleSize ends at 4.
            while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = resources.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
        } catch (IOException e) {
            // A missing asset or a read error gives null, which load treats as nothing to deliver.
            return null;
        }
    }
}
