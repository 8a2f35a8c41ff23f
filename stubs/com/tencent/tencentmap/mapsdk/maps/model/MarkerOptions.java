// Stand-in for the Tencent map SDK (its served build extends the pre-AndroidX support Fragment and
// needs a native engine): what a marker is made from.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MarkerOptions {

    final LatLng position;
    Object tag;
    String title;

    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public MarkerOptions tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
