/*
 * Implements the EasyPhotos ImageEngine on top of Glide as one lazily created instance, which
 * AlbumTools hands to the picker. Each callback builds a fresh Glide request from the given
 * context.
 */
package com.landanix.findsource.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Singleton image loader handed to EasyPhotos.
 */
public class GlideEngine implements ImageEngine {
    private GlideEngine() {
    }

    private static GlideEngine instance;

    /**
     * The instance is created only on the first call; the check inside the lock stops two racing
     * threads from each building one.
     */
    public static GlideEngine getInstance() {
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, Uri selectedUri, ImageView imageView) {
        Glide.with(context)
                .load(selectedUri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, Uri selectedUri, ImageView imageView) {
        // asBitmap decodes a GIF as a still image of its first frame, unlike loadGif, which
        // animates it.
        Glide.with(context)
                .asBitmap()
                .load(selectedUri)
                .into(imageView);
    }

    @Override
    public void loadGif(Context context, Uri selectedUri, ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(selectedUri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, Uri uri, int targetWidth, int targetHeight) throws Exception {
        // submit(targetWidth, targetHeight).get() blocks the calling thread until Glide has
        // decoded the image at that size; load failures come out of get() as exceptions, which the
        // signature passes to the caller.
        return Glide.with(context)
                .asBitmap()
                .load(uri)
                .submit(targetWidth, targetHeight)
                .get();
    }
}
