/*
 * One file for a multipart upload, plus the MIME type sent with it.
 */
package com.lansadex.android.framework.data;

import java.io.File;

public class UploadFile {
    String mimeType;
    File file;

    public UploadFile(String mimeType, File file) {
        this.mimeType = mimeType;
        this.file = file;
    }
}
