// Stand-in for the obfuscated image cache class of the MIT image-cache library (only the members the app calls).
package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * A bitmap cache in memory with a folder on disk. a(Context) gives the one instance, b(long) sets
 * the disk limit in bytes, c(int) the memory limit in bytes, a(CompressFormat)/a(int) how files are
 * written, a(Bitmap.Config) how they are decoded,
 * a(ImageCacheSetting) the app's setting; clear() empties both levels.
 */
public class b {

    private static b instance;

    private final File dir;
    private long diskCacheMaxSize = 10 * 1024 * 1024;
    private int memCacheMaxSize = 1024 * 1024;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 75;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private com.iflytek.utility.ImageCacheSetting setting;
    private LruCache<String, Bitmap> memCache = newMemCache(memCacheMaxSize);

    private b(Context context) {
        dir = new File(context.getCacheDir(), "imagecache");
        dir.mkdirs();
    }

    public static synchronized b a(Context context) {
        if (instance == null) {
            instance = new b(context.getApplicationContext());
        }
        return instance;
    }

    public void b(long maxBytes) {
        diskCacheMaxSize = maxBytes;
    }

    public void a(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void a(int quality) {
        this.quality = quality;
    }

    public void a(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public void a(com.iflytek.utility.ImageCacheSetting setting) {
        this.setting = setting;
    }

    public synchronized void c(int maxBytes) {
        memCacheMaxSize = maxBytes;
        LruCache<String, Bitmap> old = memCache;
        memCache = newMemCache(maxBytes);
        for (java.util.Map.Entry<String, Bitmap> e : old.snapshot().entrySet()) {
            memCache.put(e.getKey(), e.getValue());
        }
    }

    public synchronized void clear() {
        memCache.evictAll();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static LruCache<String, Bitmap> newMemCache(int maxBytes) {
        return new LruCache<String, Bitmap>(Math.max(1, maxBytes)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }
}
