// Stand-in for the Tencent map SDK (its served build extends the pre-AndroidX support Fragment and
// needs a native engine): a camera move, either to a centre or to fit a box.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public class CameraUpdate {

    final LatLng target;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
    }
}
