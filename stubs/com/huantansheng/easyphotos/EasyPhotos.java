// Stand-in for EasyPhotos (not served by any registry). Kept minimal: there is no album screen;
// a test or run queues the "picked" paths with addPickedPaths, and the next start() answers with
// them (or with onCancel when the queue is empty).
package com.huantansheng.easyphotos;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

import java.util.ArrayDeque;
import java.util.Collections;

public class EasyPhotos {
    private static final ArrayDeque<String> PICKED = new ArrayDeque<>();

    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        return new AlbumBuilder(PICKED);
    }

    /** Queues paths that the next picker(s) will answer with, in order. */
    public static void addPickedPaths(String... paths) {
        synchronized (PICKED) {
            Collections.addAll(PICKED, paths);
        }
    }
}
