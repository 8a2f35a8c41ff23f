/*
 * Loads images on one background thread and delivers results on the main thread. A load resolves
 * the URI to a file, downloading remote ones into the cache directory if needed. It then decodes
 * at a power-of-two sample size, stores the bitmap in an in-memory LRU keyed by URI and size, and
 * posts the callback unless the task was cancelled. init sets up the shared client, executor and
 * memory cache once and queues a disk trim; load calls it, so callers need not. When wifiOnly is
 * set and the device is not on wifi, new downloads are refused.
 */
package com.lansadex.android.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.LruCache;

import com.lansadex.android.framework.util.CloseableUtil;
import com.lansadex.android.framework.util.Logger;
import com.lansadex.android.framework.util.MD5;
import com.lansadex.android.framework.util.TaskUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载。网络图片用 OkHttp 下载到应用缓存目录下的磁盘缓存（文件名是 url 的 MD5），
 * 按要的尺寸缩小解码，解码好的 Bitmap 再放进内存缓存。打开"仅 wifi 加载图片"后，
 * 不在 wifi 下时只显示磁盘里已有的图片，不走网络。本地图片（路径、file://、content://）直接解码。
 */
public class ZImage {

    /**
     * 解码尺寸：图片按 2 的幂缩小，缩小后宽高仍不小于它
     */
    public static class Resize {
        /**
         * Minimum decoded size in pixels. The decoder halves the image only while both sides stay
         * at or above these values.
         */
        public final int width;
        public final int height;

        public Resize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * 商品图、视频封面、轮播图用的解码尺寸
     */
    public static final Resize DEFAULT_RESIZE = new Resize(720, 720);

    private static final String TAG = "ZImage";
    /**
     * Limit checked by trimDiskCache; trimming goes down to 80% of it, 80 MiB.
     */
    private static final long DISK_CACHE_MAX = 100L * 1024 * 1024;

    /**
     * Volatile because it is written in init and read on the loader thread in isWifi and decode.
     */
    private static volatile Context appContext;
    private static volatile File cacheDir;
    /**
     * The client, executor and memory cache are created together, once, inside the synchronized
     * init.
     */
    private static OkHttpClient httpClient;
    private static ExecutorService executor;
    private static LruCache<String, Bitmap> memoryCache;
    /**
     * Read on the loader thread in decode, so a change applies to downloads that have not started
     * yet.
     */
    private static volatile boolean wifiOnly;

    /**
     * 加载结果，在主线程回调
     */
    interface Callback {
        void onLoaded(Bitmap bitmap);

        void onFailed(Throwable error);
    }

    /**
     * 一次加载；取消后不再回调
     */
    static final class LoadTask {
        /**
         * Volatile so a cancel on the main thread is seen both by the queued job and by its posted
         * callback.
         */
        private volatile boolean cancelled;

        void cancel() {
            cancelled = true;
        }
    }

    /**
     * 用应用的 context 初始化；同一个应用再调用不做任何事
     */
    public static synchronized void init(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // A call with a different context switches cacheDir but keeps the existing client,
        // executor and memory cache, because executor is already non-null.
        if (app == appContext) {
            return;
        }
        appContext = app;
        cacheDir = new File(appContext.getCacheDir(), "zimage");
        cacheDir.mkdirs();
        if (executor == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            // 只用一个线程解码：宿主的原生图形（Robolectric）在多个线程同时解码位图时会崩溃或卡死
            executor = Executors.newFixedThreadPool(1, r -> {
                Thread thread = new Thread(r, "zimage-loader");
                thread.setDaemon(true);
                return thread;
            });
            // One eighth of the maximum heap, in KB. For example, a 256 MB heap gives 32768 KB.
            int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            memoryCache = new LruCache<String, Bitmap>(maxKb) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Sizes are in KB to match maxKb. The floor of 1 makes even tiny bitmaps count
                    // toward the limit.
                    return Math.max(1, value.getByteCount() / 1024);
                }
            };
        }
        // Queued on the single loader thread, so the trim runs before any load submitted after
        // this call.
        executor.execute(ZImage::trimDiskCache);
    }

    /**
     * 只在 wifi 下从网络加载图片
     */
    public static void setWifiOnly(boolean wifiOnly) {
        ZImage.wifiOnly = wifiOnly;
    }

    /**
     * 已经下载到磁盘缓存里的图片文件（本地图片就是它自己），没有时返回 null
     */
    public static File getCachedFile(String uri) {
        if (uri == null || cacheDir == null) {
            return null;
        }
        File file = isRemote(uri) ? cacheFileOf(uri) : localFileOf(uri);
        return file.exists() ? file : null;
    }

    static Bitmap getMemoryCached(String uri, int width, int height) {
        // The key includes the size, so one URI decoded at two sizes takes two entries. Returns
        // null before init.
        return memoryCache == null ? null : memoryCache.get(memoryKey(uri, width, height));
    }

    /**
     * 在后台加载 uri，解码到不小于 width x height（为 0 时按原图），结果在主线程回调
     */
    static LoadTask load(Context context, final String uri, final int width, final int height, final Callback callback) {
        init(context);
        final LoadTask task = new LoadTask();
        executor.execute(() -> {
            // A task cancelled while still queued skips the download and the decode entirely.
            if (task.cancelled) {
                return;
            }
            Bitmap bitmap = null;
            Throwable error = null;
            try {
                bitmap = decode(uri, width, height);
                // decode never returns null because checkDecoded throws instead, and LruCache.put
                // rejects null values.
                memoryCache.put(memoryKey(uri, width, height), bitmap);
            } catch (Throwable e) {
                error = e;
                Logger.debug(TAG, "load failed: " + uri, e);
            }
            final Bitmap result = bitmap;
            final Throwable failure = error;
            TaskUtil.postToMain(() -> {
                // Checked again on the main thread, because cancel may arrive after decoding has
                // finished.
                if (task.cancelled) {
                    return;
                }
                if (result != null) {
                    callback.onLoaded(result);
                } else {
                    callback.onFailed(failure);
                }
            });
        });
        return task;
    }

    private static String memoryKey(String uri, int width, int height) {
        return uri + "@" + width + "x" + height;
    }

    private static boolean isRemote(String uri) {
        // Only http and https count as remote; anything else is a local path or a content URI.
        return uri.startsWith("http://") || uri.startsWith("https://");
    }

    private static File cacheFileOf(String uri) {
        return new File(cacheDir, MD5.md5(uri));
    }

    private static File localFileOf(String uri) {
        return new File(uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri);
    }

    private static boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only TYPE_WIFI passes, so any other connected network counts as not wifi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static Bitmap decode(String uri, int width, int height) throws IOException {
        // The stream is opened twice: the bounds pass consumes the first one, so the real decode
        // needs a fresh stream.
        if (uri.startsWith("content://")) {
            Uri contentUri = Uri.parse(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = appContext.getContentResolver().openInputStream(contentUri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                CloseableUtil.close(in);
            }
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            in = appContext.getContentResolver().openInputStream(contentUri);
            try {
                return checkDecoded(BitmapFactory.decodeStream(in, null, options), uri);
            } finally {
                CloseableUtil.close(in);
            }
        }
        File file;
        if (isRemote(uri)) {
            file = cacheFileOf(uri);
            if (file.exists()) {
                // 最近用过的文件留得最久
                file.setLastModified(System.currentTimeMillis());
            } else {
                // Only the network fetch is blocked; a file already in the cache still decodes.
                if (wifiOnly && !isWifi()) {
                    throw new IOException("wifi only, not loading " + uri);
                }
                download(uri, file);
            }
        } else {
            file = localFileOf(uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass returns no bitmap but fills outWidth and outHeight for sampleSize.
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // decodeFile returns null for a missing or unreadable file, which checkDecoded turns into
        // an IOException.
        return checkDecoded(BitmapFactory.decodeFile(file.getPath(), options), uri);
    }

    private static Bitmap checkDecoded(Bitmap bitmap, String uri) throws IOException {
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        return bitmap;
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        // For example, a 2000x1500 image with target 720x720: halving once gives 1000x750, which
        // is still large enough, so the size becomes 2; halving again gives 500x375, which is too
        // small, so it stops at 2. A zero width or height, or an image smaller than the target,
        // keeps 1.
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * 下载到临时文件，下完再改名，所以缓存里不会有下了一半的文件
     */
    private static void download(String uri, File file) throws IOException {
        // Runs on the loader thread, so the blocking execute does not touch the main thread.
        Request request = new Request.Builder().url(uri).build();
        try (Response response = httpClient.newCall(request).execute()) {
            // Any non-2xx status becomes an IOException carrying the code.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + uri);
            }
            cacheDir.mkdirs();
            // The temp file sits in the same directory, so renameTo stays on one filesystem.
            File tmp = File.createTempFile("download", ".tmp", cacheDir);
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the copy.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // If the rename fails, the temp file is removed. The load still succeeds when the
            // target file already exists.
            if (!tmp.renameTo(file)) {
                tmp.delete();
                if (!file.exists()) {
                    throw new IOException("cannot save " + uri);
                }
            }
        }
    }

    /**
     * 磁盘缓存超过上限时，删掉最久没用过的文件，直到剩下上限的八成
     */
    private static void trimDiskCache() {
        // listFiles returns null when the directory is missing or unreadable.
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= DISK_CACHE_MAX) {
            return;
        }
        // Oldest modification time first. decode touches cached files when it uses them, so this
        // order is least recently used first.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            // For example, with 120 MiB cached, the oldest files are deleted until 80 MiB or less
            // remains.
            if (total <= DISK_CACHE_MAX * 8 / 10) {
                break;
            }
            long length = file.length();
            // The total drops only for files that were actually deleted.
            if (file.delete()) {
                total -= length;
            }
        }
    }
}
