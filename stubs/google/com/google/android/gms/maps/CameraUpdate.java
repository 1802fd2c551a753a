/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves: a plain
 * map that keeps its camera, markers and circles and maps screen points to places, with no tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final CameraPosition position;

    CameraUpdate(LatLng target, CameraPosition position) {
        this.target = target;
        this.position = position;
    }

    CameraPosition apply(CameraPosition current) {
        return position != null ? position : new CameraPosition(target, current.zoom);
    }
}
