/*
 * Opens the EasyPhotos picker for up to maxCount items, drawing images through the shared
 * GlideEngine.
 */
package com.landanix.findsource.tools;

import com.lansadex.textile.common.activity.BaseActivity;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;

public class AlbumTools {
    public static void openAlbum(BaseActivity activity, int maxCount, SelectCallback callback) {
        try {
            AlbumBuilder builder = EasyPhotos.createAlbum(activity, true, false, GlideEngine.getInstance());
            // The authority string has to match the provider the app declares for file URIs.
            builder.setFileProviderAuthority("com.landanix.findsource.provider");
            builder.setCount(maxCount);
            builder.a(true);
            builder.start(callback);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
