// Stand-in for uCrop (the served 2.2.0 is built on the pre-AndroidX support library): only what
// the app reads from a crop result Intent. There is no crop screen.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 95;

    private static final String EXTRA_OUTPUT_URI = "ucrop.output_uri";
    private static final String EXTRA_ERROR = "ucrop.error";

    /** The cropped image's Uri, or null. */
    public static Uri getOutput(Intent intent) {
        return intent == null ? null : (Uri) intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The crop error, or null. */
    public static Throwable getError(Intent intent) {
        return intent == null ? null : (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }
}
