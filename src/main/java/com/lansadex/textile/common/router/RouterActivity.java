package com.lansadex.textile.common.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lansadex.android.framework.util.StringUtil;

/**
 * <p>Description: 外部跳转中转Activity</p>
 */
public class RouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        String hrefUrl = null;

        if (uri != null) {
            String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase() : "";

            if (!StringUtil.startsWith(scheme.toLowerCase(), "http")
                    && !StringUtil.isEqual(scheme, "apphref")) {
                uri = uri.buildUpon().scheme("apphref").build();
            }

            hrefUrl = uri.toString();
        }

        RouterHelper.launch(this, hrefUrl);
        finish();
    }

}
