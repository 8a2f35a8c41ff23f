// Stand-in for the Tencent map SDK (its served build extends the pre-AndroidX support Fragment and
// needs a native engine): a source of my-location fixes that the map activates and deactivates.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
