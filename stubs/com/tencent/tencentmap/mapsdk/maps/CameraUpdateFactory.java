// Stand-in for the Tencent map SDK (its served build extends the pre-AndroidX support Fragment and
// needs a native engine): makes camera moves.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on latLng, keeping the zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null, 0);
    }

    /** Centres and zooms the camera so the box fits the map view, padding pixels from its edges. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, bounds, padding);
    }
}
