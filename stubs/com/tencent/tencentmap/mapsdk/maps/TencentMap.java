// Stand-in for the Tencent map SDK (its served build extends the pre-AndroidX support Fragment and
// needs a native engine): draws nothing; keeps markers, lines and camera as state and calls back
// the listeners as a map would (my-location source, marker/map taps on its view, info windows).
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TencentMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click is handled; otherwise the map shows the info window. */
        boolean onMarkerClick(Marker marker);
    }

    private static final double TILE_DP = 256;
    private static final double MIN_ZOOM = 3;
    private static final double MAX_ZOOM = 19;

    private final float density;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    // Markers whose info window is shown, with the view the adapter gave (null: default window).
    private final Map<Marker, View> shownInfoWindows = new LinkedHashMap<>();
    private boolean multipleInfoWindows;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private Location myLocation;
    private MyLocationStyle myLocationStyle;
    private final LocationSource.OnLocationChangedListener locationListener = location -> myLocation = location;

    // Camera: the centre and the zoom (world width = 256dp * 2^zoom).
    private LatLng cameraTarget = new LatLng(39.908823, 116.397470);
    private double zoom = 10;
    private CameraUpdate pendingCamera;
    private int viewWidth;
    private int viewHeight;

    TencentMap(float density) {
        this.density = density;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
        locationSource = source;
        activateSourceIfNeeded();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateSourceIfNeeded();
        } else if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    private void activateSourceIfNeeded() {
        if (myLocationEnabled && locationSource != null && !sourceActive) {
            sourceActive = true;
            locationSource.activate(locationListener);
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void enableMultipleInfowindow(boolean enable) {
        multipleInfoWindows = enable;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] made = new Marker[1];
        made[0] = new Marker(options, () -> showInfoWindow(made[0]));
        markers.add(made[0]);
        return made[0];
    }

    /**
     * The options are only kept and nothing is returned, while the Tencent map returns a Polyline
     * for the line it adds.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    /**
     * The camera jumps at once, with no animation, unlike the Tencent map, which animates the
     * move. A box fit also waits until the view has a size.
     */
    public void animateCamera(CameraUpdate update) {
        if (update.bounds != null && (viewWidth <= 0 || viewHeight <= 0)) {
            // Fitting a box needs the view size: done once the view is measured.
            pendingCamera = update;
            return;
        }
        applyCamera(update);
    }

    private void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (!multipleInfoWindows) {
            shownInfoWindows.clear();
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        shownInfoWindows.put(marker, view);
    }

    private void applyCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
            return;
        }
        LatLngBounds bounds = update.bounds;
        double x1 = mercatorX(bounds.southwest.longitude);
        double x2 = mercatorX(bounds.northeast.longitude);
        double y1 = mercatorY(bounds.northeast.latitude);
        double y2 = mercatorY(bounds.southwest.latitude);
        cameraTarget = new LatLng(latitudeOf((y1 + y2) / 2), (x1 + x2) / 2 * 360 - 180);
        double width = Math.max(1, viewWidth - 2 * update.padding);
        double height = Math.max(1, viewHeight - 2 * update.padding);
        double fit = MAX_ZOOM;
        if (x2 > x1) {
            fit = Math.min(fit, log2(width / (TILE_DP * density * (x2 - x1))));
        }
        if (y2 > y1) {
            fit = Math.min(fit, log2(height / (TILE_DP * density * (y2 - y1))));
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fit));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    // Web Mercator, both axes as a fraction 0..1 of the world width.
    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    private double worldPixels() {
        return TILE_DP * density * Math.pow(2, zoom);
    }

    private double screenX(LatLng p) {
        return (mercatorX(p.longitude) - mercatorX(cameraTarget.longitude)) * worldPixels() + viewWidth / 2.0;
    }

    private double screenY(LatLng p) {
        return (mercatorY(p.latitude) - mercatorY(cameraTarget.latitude)) * worldPixels() + viewHeight / 2.0;
    }

    private LatLng latLngAt(float x, float y) {
        double mx = mercatorX(cameraTarget.longitude) + (x - viewWidth / 2.0) / worldPixels();
        double my = mercatorY(cameraTarget.latitude) + (y - viewHeight / 2.0) / worldPixels();
        return new LatLng(latitudeOf(my), mx * 360 - 180);
    }

    // Called by SupportMapFragment's view when it gets its size.
    void onViewSized(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (pendingCamera != null && width > 0 && height > 0) {
            CameraUpdate update = pendingCamera;
            pendingCamera = null;
            applyCamera(update);
        }
    }

    // Called by SupportMapFragment's view for a tap: a marker pin (standing on its point) or the map.
    void onTap(float x, float y) {
        // A marker's hit box is fixed, not taken from its icon as in the Tencent map. It spans
        // 20dp either side of the point, and from 40dp above it to 4dp below. At density 2 that is
        // 40px either side, and from 80px above to 8px below.
        double halfWidth = 20 * density;
        double pinHeight = 40 * density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            double px = screenX(p);
            double py = screenY(p);
            if (x >= px - halfWidth && x <= px + halfWidth && y >= py - pinHeight && y <= py + 4 * density) {
                boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
                if (!handled && !shownInfoWindows.containsKey(marker)) {
                    showInfoWindow(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLngAt(x, y));
        }
    }

    // Called when the fragment is destroyed.
    void destroy() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }
}
