// Stand-in for the Tencent location SDK (its served package needs a native library): a location
// fix, here read from the platform's LocationManager.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    String getProvider();

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    float getBearing();
}
