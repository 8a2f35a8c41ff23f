/*
 * Base for a request's fetch strategy. of picks the subclass from the FetchType, and subclasses
 * send through requestString using one shared HttpImp. Parameters are rebuilt on every send from
 * the provider defaults plus the miner's own.
 */
package com.lansadex.android.framework.data;

import android.net.Uri;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * 一次请求的取数策略：何时读写缓存、何时请求网络，结果交给 miner.notifyResponse
 */
abstract class FetchPolicy {

    /**
     * Created on the first call to http(), then shared by every policy.
     */
    private static HttpImp httpImp;

    protected DataMiner miner;

    FetchPolicy(DataMiner miner) {
        this.miner = miner;
    }

    static FetchPolicy of(DataMiner miner, DataMiner.FetchType type) {
        switch (type) {
            case FailThenStale:
                // Every type not listed here falls back to NormalFetchPolicy.
                return new PreferRemoteFetchPolicy(miner);
            case OnlyRemote:
                return new OnlyRemoteFetchPolicy(miner);
            default:
                return new NormalFetchPolicy(miner);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one OkHttpImp.
     */
    static synchronized HttpImp http() {
        if (httpImp == null) {
            httpImp = new OkHttpImp();
        }
        return httpImp;
    }

    /**
     * @param async 是否在后台线程异步执行（可以先通知缓存再通知网络数据）
     */
    protected abstract void doFetch(boolean async);

    /**
     * 发送 miner 的请求：默认参数在前，miner 自己的参数覆盖同名项；GET 的参数拼到 url 上
     */
    protected StringResponse requestString(DataMiner miner) throws Exception {
        Map<String, String> params = requestParams(miner);
        // GET sends no body and all parameters go into the query. POST sends them as the body and
        // passes files only when there are any.
        if ("GET".equals(miner.method)) {
            return http().requestString(miner.method, urlWithQuery(miner.url, params), null, null, null);
        }
        return http().requestString(miner.method, miner.url, params, null, miner.uploadFiles.isEmpty() ? null : miner.uploadFiles);
    }

    static Map<String, String> requestParams(DataMiner miner) {
        ArrayMap<String, String> params = new ArrayMap<>();
        DefaultParamsProvider provider = ZData.getParamsProvider();
        if (provider != null && provider.getDefaultParams() != null) {
            // Defaults are copied first so the miner's putAll overrides them. For example, default
            // "v"="1" with miner "v"="2" sends "v"="2".
            params.putAll((Map<String, String>) provider.getDefaultParams());
        }
        params.putAll((Map<String, String>) miner.params);
        return params;
    }

    static String urlWithQuery(String url, Map<String, String> params) {
        // An empty map returns the url unchanged, so no trailing "?" is added.
        if (params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each pair is URL-encoded and appended after any query already in the url.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
