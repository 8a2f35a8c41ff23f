// Stand-in for the Tencent map SDK (its served build extends the pre-AndroidX support Fragment and
// needs a native engine): the smallest latitude/longitude box around some points.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds {

    // Corners, read by the map stand-in to fit its camera.
    public final LatLng southwest;
    public final LatLng northeast;

    private LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static class Builder {

        private final List<LatLng> points = new ArrayList<>();

        public Builder include(Iterable<LatLng> latLngs) {
            for (LatLng latLng : latLngs) {
                if (latLng != null) {
                    points.add(latLng);
                }
            }
            return this;
        }

        public LatLngBounds build() {
            if (points.isEmpty()) {
                throw new IllegalStateException("no included points");
            }
            double south = 90;
            double north = -90;
            double west = 180;
            double east = -180;
            for (LatLng p : points) {
                south = Math.min(south, p.latitude);
                north = Math.max(north, p.latitude);
                west = Math.min(west, p.longitude);
                east = Math.max(east, p.longitude);
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
