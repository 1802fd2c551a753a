/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves: a plain
 * map that keeps its camera, markers and circles and maps screen points to places, with no tiles.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Web Mercator: the world is 256 * 2^zoom pixels wide, the camera's target at the view's centre. */
public class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng place) {
        double[] centre = world(camera.target);
        double[] point = world(place);
        return new Point((int) Math.round(point[0] - centre[0] + width / 2.0),
                (int) Math.round(point[1] - centre[1] + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double[] centre = world(camera.target);
        double size = worldSize();
        double x = point.x - width / 2.0 + centre[0];
        double y = point.y - height / 2.0 + centre[1];
        // Longitude isn't wrapped as in Google Maps: past the world's right edge, x = size *
        // 380/360 gives 200.
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private double[] world(LatLng place) {
        double size = worldSize();
        double sin = Math.sin(Math.toRadians(place.latitude));
        double x = (place.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[] { x, y };
    }
}
