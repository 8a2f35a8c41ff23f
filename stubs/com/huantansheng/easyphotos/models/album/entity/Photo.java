// Stand-in for EasyPhotos (not served by any registry): one picked photo; only its path is read.
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {
    public String path;
}
