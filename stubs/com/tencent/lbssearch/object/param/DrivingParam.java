// Stand-in for the Tencent location-search SDK (served only inside the map SDK, which needs the
// pre-AndroidX support library and a native engine): a driving-route request.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class DrivingParam {

    public enum RoadType {
        ON_MAIN_ROAD_BELOW_BRIDGE
    }

    public final LatLng from;
    public final LatLng to;

    public DrivingParam(LatLng from, LatLng to) {
        this.from = from;
        this.to = to;
    }

    public DrivingParam roadType(RoadType roadType) {
        return this;
    }

    public DrivingParam heading(int heading) {
        return this;
    }

    public DrivingParam accuracy(int accuracy) {
        return this;
    }
}
