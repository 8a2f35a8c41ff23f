/*
 * Stores response text on disk under the app cache directory in "zdata", one file per key, named
 * by the MD5 of the key. get reads the header line, deletes files past the maximum age and flags
 * those past the timeout. put rewrites the file with the current time, and updateTime rereads the
 * data and rewrites it to refresh that time. Every public method is synchronized on the single
 * instance, so within the process reads and writes of a file never interleave.
 */
package com.lansadex.android.framework.data.cache;

import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.util.CloseableUtil;
import com.lansadex.android.framework.util.MD5;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * 接口响应的磁盘缓存，每个 key 一个文件。
 * 文件首行为 "保存时间 有效时长 最长保留时长"（毫秒），其后为数据；
 * 超过有效时长的缓存标记为过期，超过最长保留时长的被删除。
 */
public class DiskCache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Created on the first getInstance, which needs ZData's context to be set by then.
     */
    private static DiskCache instance;

    private final File dir;

    private DiskCache(File dir) {
        this.dir = dir;
    }

    public static synchronized DiskCache getInstance() {
        if (instance == null) {
            instance = new DiskCache(new File(ZData.getContext().getCacheDir(), "zdata"));
        }
        return instance;
    }

    /**
     * Returns null when the file is missing or past its maximum age. Any read or parse exception
     * also gives null, including an empty file, where readLine returns null.
     */
    public synchronized Cache get(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
            String[] head = reader.readLine().split(" ");
            // For example, saved at 1000 with timeout 500 and maxAge 2000: at 1600 the age is 600,
            // so the data comes back expired; at 3100 the age is 2100, so the file is deleted and
            // null returned.
            long age = System.currentTimeMillis() - Long.parseLong(head[0]);
            if (age > Long.parseLong(head[2])) {
                // Closed before delete so the file is not still held open while it is removed.
                reader.close();
                file.delete();
                return null;
            }
            StringBuilder data = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = reader.read(buffer)) > 0) {
                data.append(buffer, 0, n);
            }
            return new Cache(data.toString(), age > Long.parseLong(head[1]));
        } catch (Exception e) {
            return null;
        } finally {
            CloseableUtil.close(reader);
        }
    }

    public synchronized void put(String key, String data, long timeout, long maxAge) {
        write(key, System.currentTimeMillis(), timeout, maxAge, data);
    }

    /**
     * 数据不变，只把保存时间更新为现在
     */
    public synchronized void updateTime(String key, long timeout, long maxAge) {
        // If get finds nothing or deletes the entry, nothing is written. The nested calls re-enter
        // the same monitor.
        Cache cache = get(key);
        if (cache != null) {
            put(key, cache.data, timeout, maxAge);
        }
    }

    private void write(String key, long time, long timeout, long maxAge, String data) {
        Writer writer = null;
        try {
            // Creates the directory on the first write.
            dir.mkdirs();
            writer = new OutputStreamWriter(new FileOutputStream(fileOf(key)), UTF8);
            // Everything after the first newline is data, so the data may itself contain newlines.
            writer.write(time + " " + timeout + " " + maxAge + "\n");
            writer.write(data);
        } catch (IOException ignored) {
        } finally {
            CloseableUtil.close(writer);
        }
    }

    private File fileOf(String key) {
        // Hashing the key makes any key, such as a full URL with a query, a valid file name.
        return new File(dir, MD5.md5(key));
    }
}
