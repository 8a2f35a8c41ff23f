// Stand-in for the Tencent map SDK (its served build extends the pre-AndroidX support Fragment and
// needs a native engine): how the my-location dot would be drawn (kept as plain state).
package com.tencent.tencentmap.mapsdk.maps.model;

public class MyLocationStyle {

    private int myLocationType;
    private int strokeWidth;
    private int fillColor;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle strokeWidth(int width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle fillColor(int color) {
        this.fillColor = color;
        return this;
    }
}
