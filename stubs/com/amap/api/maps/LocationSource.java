// Stand-in for AMap's com.amap.api.maps.LocationSource (3D map SDK): the app's feed of the user's
// position into the map view stand-in.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
