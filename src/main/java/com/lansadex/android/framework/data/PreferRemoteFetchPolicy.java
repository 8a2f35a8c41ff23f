/*
 * Network-first fetch. When connected it always tries the request first. A valid response is
 * delivered, and if caching is on and the miner reports success, it is stored in the disk cache.
 * Only after a failure (no network, an exception or an invalid status) is the cache read, when
 * useCacheOnFailure allows. Cached data found there is delivered as 200. Otherwise the server
 * status or local code 1 or 2 is reported.
 */
package com.lansadex.android.framework.data;

import android.util.Log;

import com.lansadex.android.framework.data.cache.Cache;
import com.lansadex.android.framework.data.cache.DiskCache;
import com.lansadex.android.framework.data.util.NetworkStatus;

class PreferRemoteFetchPolicy extends FetchPolicy {

    /**
     * Set to false by OnlyRemoteFetchPolicy to disable the cache fallback.
     */
    protected boolean useCacheOnFailure = true;

    public PreferRemoteFetchPolicy(DataMiner miner) {
        super(miner);
    }

    @Override
    protected void doFetch(boolean async) {

        StringResponse response = null;
        boolean valid = false;

        // 当前是否有网络连接
        boolean networkConnected = NetworkStatus.isConnected(ZData.getContext());
        if (networkConnected) {
            try {
                response = requestString(this.miner);
                // An exception here leaves valid false and response possibly null, which selects
                // the fallback or error code below.
                valid = NetworkError.isValidResponse(response.code);
                if (valid) {
                    this.miner.notifyResponse(response.code, response.body);
                    if (ZData.debugEnabled) {
                        Log.d(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "请求到最新数据");
                    }
                    // 告诉其他请求线程休息一下
                    if (async) {
                        Thread.yield();
                    }

                    // 写缓存
                    if (this.miner.useCache) {
                        if (this.miner.isSuccess()) {
                            String key = this.miner.getCacheKey();
                            DiskCache.getInstance().put(key, response.body, this.miner.cacheTimeout, this.miner.cacheMaxAge);
                            if (ZData.debugEnabled) {
                                Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "请求成功，保存/更新缓存数据");
                            }
                        } else {
                            if (ZData.debugEnabled) {
                                Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "有网络，请求失败，不保存缓存");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (ZData.debugEnabled) {
                    Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "[" + Thread.currentThread().getName() + "] 请求网络失败", e);
                }
            }
        } else {
            if (ZData.debugEnabled) {
                Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "当前无网络连接");
            }
            // 延时400毫秒提示网络断开
            if (async) {
                try {
                    //noinspection BusyWait
                    Thread.sleep(400);
                } catch (InterruptedException ignored) {
                }
            }
        }
        if (!valid) { // 网络请求失败，尝试通知缓存数据
            if (useCacheOnFailure) {
                // 读缓存
                String key = this.miner.getCacheKey();
                // The entry's expired flag is not checked, so expired data is also served as a
                // fallback.
                Cache cache = DiskCache.getInstance().get(key);
                if (cache != null) {
                    // 请求失败时通知缓存的老数据
                    this.miner.notifyResponse(200, cache.data);
                    if (ZData.debugEnabled) {
                        Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "请求失败, 通知缓存的老数据");
                    }
                    return;
                }
            }
            //local error
            int localError;
            // For example, a 500 from the server is reported as 500, an exception while connected
            // as 2, and no connection as 1.
            if (response != null) {
                // 网络请求出错, 服务器状态响应不是200到300的返回都为网络错误
                localError = response.code;
            } else if (networkConnected) {
                // 有网络但请求出错
                localError = 2;
            } else {
                // 网络断开
                localError = 1;
            }
            // 网络请求失败
            this.miner.notifyResponse(localError, null);
        }
    }

}
