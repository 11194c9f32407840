/*
 * Loads icon bitmaps by URL into image views through a shared instance, checking an in-memory LRU
 * first, then a file in a cache folder, then the network. Work runs on one single-thread executor,
 * so jobs finish in the order they were queued, and results reach views through a main-looper
 * handler. `display` tags each view with its URL so that a late download cannot overwrite a view
 * rebound to another URL. `initCache` queues behind earlier work, so its listener fires only after
 * earlier jobs have posted their results.
 */
package com.ixnovio.api.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.common.common.HostConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Icon image cache: images in memory and in a folder under the app cache, downloaded once on a worker thread.
 */
public class IconCache {

    public interface CacheInitListener {
        void onFinish();
    }

    private static volatile IconCache instance;

    /**
     * LruCache's default size of one per entry is not overridden here, so this holds at most 32
     * bitmaps.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<>(32);
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private File dir;

    public static IconCache getInstance() {
        if (instance == null) {
            synchronized (IconCache.class) {
                if (instance == null) {
                    instance = new IconCache();
                }
            }
        }
        return instance;
    }

    /** Prepares the disk folder and tells the listener when done. */
    public void initCache(Context ctx, final CacheInitListener listener) {
        // `read` builds its file paths from `dir`, so the folder is set here and in `display`
        // before any job is queued.
        if (dir == null) {
            dir = new File(ctx.getCacheDir(), "api_icons");
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker, so a listener that sees `onFinish` also knows every earlier
                // queued job has run and posted.
                dir.mkdirs();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            }
        });
    }

    /** Shows the image of url in view: from memory, the disk folder or the network; a failed image leaves the view as it is. */
    public void display(Context ctx, final String url, final ImageView view) {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (dir == null) {
            dir = new File(ctx.getCacheDir(), "api_icons");
        }
        // The tag is set before the memory lookup, so even a memory hit replaces the tag left by
        // an earlier, still pending URL.
        view.setTag(url);
        Bitmap cached = memory.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = read(url);
                // A failed download or undecodable bytes leave the view unchanged and cache
                // nothing, so a later call tries again.
                if (bitmap == null) {
                    return;
                }
                memory.put(url, bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the result if the view was bound to another URL while this job
                        // ran.
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap read(String url) {
        // The file name is the URL's hash in hex, so a later call reuses a stored file with no
        // network request.
        File file = new File(dir, Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            HttpURLConnection conn = null;
            try {
                dir.mkdirs();
                conn = (HttpURLConnection) new URL(HostConstants.url(url)).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // A non-200 response returns before the file is created, so nothing is stored.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            } catch (Exception e) {
                // Removes a partly written file so that the next call downloads again instead of
                // decoding it.
                file.delete();
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Decodes from the stored file whether it was just downloaded or already present; null if
        // the bytes are not an image.
        return BitmapFactory.decodeFile(file.getPath());
    }
}
