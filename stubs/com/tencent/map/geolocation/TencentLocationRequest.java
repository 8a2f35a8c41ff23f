// Stand-in for the Tencent location SDK (its served package needs a native library).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
