/*
 * Cache-first fetch. When caching is on, a cache entry that has not expired is returned with no
 * network call. An expired entry is delivered at once for async calls when allowStaleCache is set,
 * and the request then runs. A valid response is delivered unless it equals stale data already
 * sent. A successful one is written to the disk cache, or only has its time refreshed when the
 * content is unchanged. On failure, cached data is delivered if it was not sent yet; otherwise the
 * server status or a local code 1 or 2 is sent. Every outcome goes out through
 * miner.notifyResponse.
 */
package com.lansadex.android.framework.data;

import android.util.Log;

import com.lansadex.android.framework.data.cache.Cache;
import com.lansadex.android.framework.data.cache.DiskCache;
import com.lansadex.android.framework.data.util.NetworkStatus;
import com.lansadex.android.framework.util.StringUtil;

class NormalFetchPolicy extends FetchPolicy {

    /**
     * When false, expired cache is never sent before the request; it is only delivered as a
     * fallback after the request fails.
     */
    protected boolean allowStaleCache = true;

    public NormalFetchPolicy(DataMiner miner) {
        super(miner);
    }

    @Override
    protected void doFetch(boolean async) {
        // Used only to log how long the cache read took.
        long start = System.currentTimeMillis();
        Cache cache = null;
        String key = null;
        // With caching off, key and cache stay null, so every later cache branch is skipped and
        // only network results or error codes are delivered.
        if (miner.useCache) {
            key = miner.getCacheKey();
            cache = DiskCache.getInstance().get(key);
            if (ZData.debugEnabled) {
                Log.d(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "getCache use: " + (System.currentTimeMillis() - start));
            }
            if (cache != null) {
                if (!cache.expired) {
                    // 缓存未过期就直接返回当前缓存
                    this.miner.notifyResponse(200, cache.data);
                    if (ZData.debugEnabled) {
                        Log.d(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "缓存没有过期, 直接返回数据");
                    }
                    // A fresh cache hit ends the fetch here, so no network request is made.
                    return;
                } else if (async && allowStaleCache) {
                    // 缓存过期情况
                    // fetchType是Normal的时候允许先通知老数据和网络请求并行
                    this.miner.notifyResponse(200, cache.data);
                    if (ZData.debugEnabled) {
                        Log.d(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "缓存过期, FetchType=Normal 允许先通知老数据");
                    }
                    // 允许异步的情况下会先通知老数据, 然后让出一下线程, 再去请求
                    Thread.yield();
                }
            }
        }
        String nativeResponse = null;
        StringResponse response = null;
        boolean valid = false;

        // 当前是否有网络连接
        boolean networkConnected = NetworkStatus.isConnected(ZData.getContext());
        // Without a connection no request is attempted; response stays null and valid stays false,
        // which later yields local error 1 unless there is a cache.
        if (networkConnected) {
            try {
                response = requestString(this.miner);
                nativeResponse = response.body;
                // valid is set before anything is delivered; a thrown requestString leaves
                // response null and valid false.
                valid = NetworkError.isValidResponse(response.code);
                if (valid) {
                    // 如果新数据和缓存相同就不需要重复通知了
                    if (cache != null && async && (allowStaleCache && StringUtil.isEqual(cache.data, nativeResponse))) {
                        if (ZData.debugEnabled) {
                            Log.d(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "最新请求到到数据和本地缓存相同, 不再重复通知");
                        }
                    } else {
                        this.miner.notifyResponse(response.code, response.body);
                        if (ZData.debugEnabled) {
                            Log.d(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "请求到最新数据");
                        }
                        // 告诉其他请求线程休息一下
                        if (async) {
                            Thread.yield();
                        }
                    }

                    // 写缓存
                    if (this.miner.useCache) {
                        // Checked after the response was delivered, and the cache is written only
                        // when the miner reports success.
                        if (this.miner.isSuccess()) {
                            // 如果存在老的缓存并且新数据和老数据相同则更新一下缓存时间即可
                            if (cache != null && StringUtil.isEqual(cache.data, nativeResponse)) {
                                DiskCache.getInstance().updateTime(key, this.miner.cacheTimeout, this.miner.cacheMaxAge);
                                if (ZData.debugEnabled) {
                                    Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "请求成功，新老数据相同, 仅更新缓存时间");
                                }
                            } else {
                                DiskCache.getInstance().put(key, nativeResponse, this.miner.cacheTimeout, this.miner.cacheMaxAge);
                                if (ZData.debugEnabled) {
                                    Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "请求成功，保存/更新缓存数据");
                                }
                            }
                        } else {
                            if (ZData.debugEnabled) {
                                Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "有网络，请求失败，不保存缓存");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are swallowed here; the failure branch below then reports the cache
                // or code 2.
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
                // The 400 ms pause happens only on async calls, before the no-network result is
                // delivered.
                try {
                    //noinspection BusyWait
                    Thread.sleep(400);
                } catch (InterruptedException ignored) {
                }
            }
        }
        // With stale data already sent, a failure adds nothing; a synchronous call gets the cached
        // data as 200 instead of an error.
        if (!valid) { // 网络请求失败但是有缓存,已经通知过缓存，不用再通知了
            if (cache != null) {
                // 说明已经通知老数据
                if (async && allowStaleCache) {
                    return;
                }
                // 非异步则通知一次老数据, 告诉回调请求失败, 显示的还是缓存数据
                this.miner.notifyResponse(200, cache.data);
                if (ZData.debugEnabled) {
                    Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "请求失败, 通知缓存的老数据");
                }
                //local error
            } else {
                // For example, a 404 from the server is reported as 404, an exception while
                // connected as 2, and no connection as 1.
                int localError;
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
}
