/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves: a plain
 * map that keeps its camera, markers and circles and maps screen points to places, with no tiles.
 */
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /** How near to a pin, in pixels, a tap counts as a tap on that pin. */
    private static final int MARKER_TOUCH_RADIUS = 24;

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private View view;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;

    void setView(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        redessiner();
        return marker;
    }

    /**
     * Circles are kept but never drawn, unlike Google Maps.
     */
    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        redessiner();
    }

    public Projection getProjection() {
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        return new Projection(camera, width, height);
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.apply(camera);
        redessiner();
    }

    /**
     * Duration ignored; onFinish runs before this returns, not after an animation as in Google
     * Maps.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** Each pin as a red dot at its place. */
    void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(229, 57, 53));
        Projection projection = getProjection();
        for (Marker marker : markers) {
            Point pin = projection.toScreenLocation(marker.getPosition());
            // Every marker is a red dot whatever its icon, unlike Google Maps.
            canvas.drawCircle(pin.x, pin.y, 12, paint);
        }
    }

    private void redessiner() {
        if (view != null) {
            view.invalidate();
        }
    }

    /** A tap or a long press on the map's view at (x, y). */
    void touch(float x, float y, boolean longPress) {
        redessiner();
        Projection projection = getProjection();
        if (!longPress && markerClickListener != null) {
            for (int i = markers.size() - 1; i >= 0; i--) {
                Point pin = projection.toScreenLocation(markers.get(i).getPosition());
                if (Math.hypot(pin.x - x, pin.y - y) <= MARKER_TOUCH_RADIUS && markerClickListener.onMarkerClick(markers.get(i))) {
                    return;
                }
            }
        }
        // A marker tap whose listener returns false, or with no marker listener, reaches the map
        // click here; Google Maps never sends marker taps there.
        LatLng place = projection.fromScreenLocation(new Point((int) x, (int) y));
        if (longPress && mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(place);
        } else if (!longPress && mapClickListener != null) {
            mapClickListener.onMapClick(place);
        }
    }
}
