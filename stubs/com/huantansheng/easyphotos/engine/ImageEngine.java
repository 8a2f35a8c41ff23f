// Stand-in for EasyPhotos (not served by any registry): the image loader the picker is given.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /** Loads an animated GIF. */
    void loadGif(Context context, Uri uri, ImageView imageView);

    /** Loads a photo. */
    void loadPhoto(Context context, Uri uri, ImageView imageView);

    /** Loads a GIF as a still bitmap. */
    void loadGifAsBitmap(Context context, Uri uri, ImageView imageView);

    /** Decodes a bitmap at the given size (blocking). */
    Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception;
}
