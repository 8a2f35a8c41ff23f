// Stand-in for the Tencent location-search SDK (served only inside the map SDK, which needs the
// pre-AndroidX support library and a native engine): a driving-route answer.
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DrivingResultObject {

    public Result result;

    public static class Result {
        public List<Route> routes = new ArrayList<>();
    }

    public static class Route {
        public List<LatLng> polyline = new ArrayList<>();
    }
}
