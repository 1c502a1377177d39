package com.test.elive.ui.widget.gallrey;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Video thumbnails made off the main thread and kept in a memory cache. The ImageView's tag must be
 * the video path: a thumbnail is only set while the tag still names the same video.
 */
public class MyVideoThumbLoader {
    private final Bitmap defaultBitmap;
    private final LruCache<String, Bitmap> cache;
    /**
     * At most two thumbnails are made at a time; further requests wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MyVideoThumbLoader(Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
        // Capped at an eighth of the maximum heap, counted in bytes through sizeOf; for example, a
        // 256 MB heap allows 32 MB of thumbnails.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Shows a cached thumbnail at once; otherwise shows the default bitmap and loads in the
     * background. Videos without a thumbnail keep the default.
     */
    public void showThumbByAsynctack(final String path, final ImageView imageView) {
        // LruCache rejects null keys, so a null path skips the cache.
        Bitmap cached = path == null ? null : cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The default goes up first, so a reused view does not keep the previous video's picture.
        imageView.setImageBitmap(defaultBitmap);
        if (path == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                // No thumbnail: nothing is cached and the default stays.
                if (thumb == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cache is only written on the main thread. The thumbnail is stored
                        // even when the view has moved on, so the next request is a hit.
                        cache.put(path, thumb);
                        // The view may have been reused for another video while this one loaded.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(thumb);
                        }
                    }
                });
            }
        });
    }
}
