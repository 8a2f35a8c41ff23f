// Stand-in for EasyPhotos (not served by any registry): the image loader the picker is given.
// One-letter names as the app's GlideEngine implements them.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /** Loads an animated GIF. */
    void a(Context context, Uri uri, ImageView imageView);

    /** Loads a photo. */
    void b(Context context, Uri uri, ImageView imageView);

    /** Loads a GIF as a still bitmap. */
    void c(Context context, Uri uri, ImageView imageView);

    /** Decodes a bitmap at the given size (blocking). */
    Bitmap a(Context context, Uri uri, int width, int height) throws Exception;
}
