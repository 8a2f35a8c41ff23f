// Stand-in for the Tencent map SDK (its served build extends the pre-AndroidX support Fragment and
// needs a native engine): map controls switches (plain state; nothing is drawn).
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean scaleViewEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setScaleViewEnabled(boolean enabled) {
        scaleViewEnabled = enabled;
    }
}
