/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves: a plain
 * map that keeps its camera, markers and circles and maps screen points to places, with no tiles.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private final double radius;
    private boolean visible = true;

    public Circle(CircleOptions options) {
        radius = options.radius;
    }

    public double getRadius() {
        return radius;
    }

    public void setVisible(boolean visible) {
        // Stored only; circles are never drawn here.
        this.visible = visible;
    }
}
