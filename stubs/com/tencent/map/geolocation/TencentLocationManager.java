// Stand-in for the Tencent location SDK (its served package needs a native library): the device's
// position comes from the platform LocationManager's GPS provider; fixes are passed on as they are,
// without a coordinate conversion.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static TencentLocationManager instance;

    private final LocationManager platform;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        platform = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    public void setCoordinateType(int coordinateType) {
    }

    /**
     * @return 0 成功，1 设备没有定位条件
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        // Only the platform's GPS provider is used here, so a device without one gets 1, although
        // the Tencent SDK can also locate by network. A missing location permission also gives 1.
        if (platform == null || !platform.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            return 1;
        }
        LocationListener platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(wrap(location), TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusUpdate(provider, status, "");
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        removeUpdates(listener);
        listeners.put(listener, platformListener);
        try {
            platform.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, platformListener, looper);
        } catch (SecurityException e) {
            listeners.remove(listener);
            return 1;
        }
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener platformListener = listeners.remove(listener);
        if (platformListener != null) {
            platform.removeUpdates(platformListener);
        }
    }

    public TencentLocation getLastKnownLocation() {
        try {
            Location location = platform == null ? null : platform.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location == null ? null : wrap(location);
        } catch (SecurityException e) {
            return null;
        }
    }

    private static TencentLocation wrap(final Location location) {
        return new TencentLocation() {
            @Override
            public String getProvider() {
                return location.getProvider();
            }

            @Override
            public double getLatitude() {
                return location.getLatitude();
            }

            @Override
            public double getLongitude() {
                return location.getLongitude();
            }

            @Override
            public float getAccuracy() {
                return location.getAccuracy();
            }

            @Override
            public float getBearing() {
                return location.getBearing();
            }
        };
    }
}
