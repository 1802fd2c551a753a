/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves: a plain
 * map that keeps its camera, markers and circles and maps screen points to places, with no tiles.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // Google's needs maps initialized first; this doesn't.
        return new BitmapDescriptor(resourceId);
    }
}
