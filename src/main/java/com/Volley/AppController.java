/*
 * Keeps the running Application reachable through a static getter and lazily builds a single
 * Volley request queue with an ImageLoader on top of an in-memory bitmap cache. getInstance
 * returns null until onCreate has run, and neither the queue nor the loader exists before the
 * first getImageLoader call.
 */
package com.Volley;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: one Volley request queue and image loader for the whole app.
 */
public class AppController extends Application {

    /**
     * Assigned in onCreate, so callers made before the Application is created see null.
     */
    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // The queue is created only here, together with the loader, so mRequestQueue stays
            // null until images are first requested.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
            mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                // LruCache's default sizeOf counts entries, so at most 20 bitmaps are kept by URL
                // and putting a 21st evicts the least recently used one.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
