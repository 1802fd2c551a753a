/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves: a plain
 * map that keeps its camera, markers and circles and maps screen points to places, with no tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        // Google's throws until maps initialize; this never does.
        return new CameraUpdate(target, null);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(null, position);
    }
}
