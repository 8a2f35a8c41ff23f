// Stand-in for the Tencent location-search SDK (served only inside the map SDK, which needs the
// pre-AndroidX support library and a native engine): no network; a route is the straight line
// between the request's two points, answered later on the main thread.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class TencentSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void getRoutePlan(DrivingParam param, final HttpResponseListener<DrivingResultObject> listener) {
        final LatLng from = param.from;
        final LatLng to = param.to;
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (from == null || to == null) {
                listener.onFailure(-1, "from and to are required", null);
                return;
            }
            DrivingResultObject answer = new DrivingResultObject();
            answer.result = new DrivingResultObject.Result();
            DrivingResultObject.Route route = new DrivingResultObject.Route();
            route.polyline.add(from);
            route.polyline.add(to);
            answer.result.routes.add(route);
            listener.onSuccess(0, answer);
        });
    }
}
