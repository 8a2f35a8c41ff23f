/*
 * Supplies the data layer with API hosts and with the parameters sent on every request. These are
 * the channel given at construction and, when one is stored, the member key.
 */
package com.lansadex.textile.common.config;

import androidx.collection.ArrayMap;

import com.lansadex.android.framework.data.DefaultParamsProvider;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.annotation.PhpDomain;
import com.lansadex.android.framework.util.StringUtil;

/**
 * 接口域名取自 Config.API_HOST；每个请求都带上渠道，登录后还带上会员的 key（保存在 ZData.getMemberKey()）
 */
public class ZDefaultParamProvider implements DefaultParamsProvider {

    private final String channel;

    public ZDefaultParamProvider(String channel) {
        this.channel = channel;
    }

    @Override
    public String getNodeHost() {
        return Config.API_HOST;
    }

    @Override
    public String getPhpHost(PhpDomain domain) {
        // Only the DaiFa domain gets the "/daifa/" path; any other domain, including null, uses
        // the bare host.
        return domain == PhpDomain.DaiFa ? Config.API_HOST + "/daifa/" : Config.API_HOST;
    }

    @Override
    public ArrayMap<String, String> getDefaultParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("channel", channel);
        // The key is read on each call, so a login or logout affects the next request. A null or
        // empty key is left out.
        String key = ZData.getMemberKey();
        if (StringUtil.isNotEmpty(key)) {
            params.put("key", key);
        }
        return params;
    }
}
