// Stand-in for the Tencent map SDK (its served build extends the pre-AndroidX support Fragment and
// needs a native engine): a marker added to the map; showing its info window is left to the map.
package com.tencent.tencentmap.mapsdk.maps.model;

public class Marker {

    private final LatLng position;
    private final Object tag;
    private final String title;
    private final Runnable infoWindowShower;

    // Made by the map stand-in, which passes how it shows this marker's info window.
    public Marker(MarkerOptions options, Runnable infoWindowShower) {
        this.position = options.position;
        this.tag = options.tag;
        this.title = options.title;
        this.infoWindowShower = infoWindowShower;
    }

    // Read by the map stand-in to place the marker for taps.
    public LatLng getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindowShower.run();
    }
}
