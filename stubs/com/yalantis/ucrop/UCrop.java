// Stand-in for uCrop (the served 2.2.0 is built on the pre-AndroidX support library): the crop
// request the app starts and what it reads from a crop result Intent. There is no crop screen:
// start() does the crop's work in small form at once (the whole picture, scaled down to the max
// result size, written as JPEG to the destination) on a worker thread, then answers the fragment's
// onActivityResult(REQUEST_CROP, ...) on the main thread, as the crop screen would. As in uCrop,
// the destination must be a file Uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 95;

    private static final String EXTRA_OUTPUT_URI = "ucrop.output_uri";
    private static final String EXTRA_ERROR = "ucrop.error";

    private final Uri source;
    private final Uri destination;
    private int maxWidth;
    private int maxHeight;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /** A crop of source, written to destination. */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** The largest size of the result; 0 keeps the picture's own size. */
    public UCrop withMaxResultSize(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
        return this;
    }

    /** Crops, then answers fragment.onActivityResult with REQUEST_CROP. */
    public void start(Context context, final Fragment fragment) {
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent result = new Intent();
                int resultCode;
                try {
                    crop(appContext);
                    // Only the output Uri goes into the result; uCrop also adds the result's
                    // width, height and offsets.
                    result.putExtra(EXTRA_OUTPUT_URI, destination);
                    resultCode = Activity.RESULT_OK;
                } catch (Exception e) {
                    result.putExtra(EXTRA_ERROR, e);
                    resultCode = RESULT_ERROR;
                }
                final int code = resultCode;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.onActivityResult(REQUEST_CROP, code, result);
                    }
                });
            }
        }, "ucrop-stand-in").start();
    }

    private void crop(Context context) throws IOException {
        Bitmap bitmap;
        // like uCrop: a file Uri is read by its path, any other through the ContentResolver
        InputStream in = "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath())
                : context.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            // EXIF orientation is not applied here, whereas uCrop turns the picture upright from
            // it.
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + source);
        }

        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }

        // like uCrop: the destination is a file Uri, written by its path
        OutputStream out = new FileOutputStream(destination.getPath());
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /** The cropped image's Uri, or null. */
    public static Uri getOutput(Intent intent) {
        return intent == null ? null : intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The crop error, or null. */
    public static Throwable getError(Intent intent) {
        return intent == null ? null : (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }
}
