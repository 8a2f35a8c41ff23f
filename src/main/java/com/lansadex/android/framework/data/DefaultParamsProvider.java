/*
 * Supplies the hosts placed before relative URIs and the parameters merged into every request.
 */
package com.lansadex.android.framework.data;

import androidx.collection.ArrayMap;

import com.lansadex.android.framework.data.annotation.PhpDomain;

/**
 * 由应用提供：接口域名，以及每个请求都要带上的参数
 */
public interface DefaultParamsProvider {

    /**
     * @NodeJS 接口的域名，如 https://api.example.com
     */
    String getNodeHost();

    /**
     * @PHP 接口的域名，相对 uri 直接拼在其后
     */
    String getPhpHost(PhpDomain domain);

    /**
     * Merged before each request's own parameters, which win on equal names; null is allowed.
     */
    ArrayMap<String, String> getDefaultParams();
}
