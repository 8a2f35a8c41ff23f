// Stand-in for EasyPhotos (not served by any registry): the picker options. A picker is a UI of
// the device, so start() answers at once from the photos queued with EasyPhotos.addPickedPaths
// (at most the set count), or with onCancel when none are queued.
package com.huantansheng.easyphotos.Builder;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.Queue;

public class AlbumBuilder {
    private final Queue<String> picked;
    private String fileProviderAuthority;
    private int count = 1;
    private boolean option;

    /** picked: the shared queue of "picked" paths this builder answers from. */
    public AlbumBuilder(Queue<String> picked) {
        this.picked = picked;
    }

    /** The FileProvider authority for camera captures; kept only. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    /** The most photos that may be picked. */
    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /** A boolean picker option; kept only. */
    public AlbumBuilder a(boolean option) {
        this.option = option;
        return this;
    }

    public void start(SelectCallback callback) {
        ArrayList<Photo> photos = new ArrayList<>();
        synchronized (picked) {
            while (photos.size() < count && !picked.isEmpty()) {
                Photo photo = new Photo();
                photo.path = picked.poll();
                photos.add(photo);
            }
        }
        if (photos.isEmpty()) {
            callback.onCancel();
        } else {
            callback.onResult(photos, false);
        }
    }
}
