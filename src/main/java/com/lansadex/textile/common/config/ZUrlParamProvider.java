/*
 * Builds a new map on each call that holds the member key, or an empty map when no key is stored.
 */
package com.lansadex.textile.common.config;

import androidx.collection.ArrayMap;

import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.util.StringUtil;

/**
 * H5 页面地址上附加的公共参数：登录后为会员的 key
 */
public class ZUrlParamProvider {

    public ArrayMap<String, String> getCommonParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        String key = ZData.getMemberKey();
        if (StringUtil.isNotEmpty(key)) {
            params.put("key", key);
        }
        return params;
    }
}
