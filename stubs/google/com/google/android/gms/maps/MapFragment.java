/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves: a plain
 * map that keeps its camera, markers and circles and maps screen points to places, with no tiles.
 * The map is made with the fragment's view: getMap() is null before onCreateView.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                getMap().draw(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Only the lift is handled: no panning or zooming, and a long click fires on
                // release, not while held as in Google Maps.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean longPress = event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();
                    getMap().touch(event.getX(), event.getY(), longPress);
                }
                return true;
            }
        };
        view.setBackgroundColor(Color.rgb(170, 211, 223));
        map = new GoogleMap();
        map.setView(view);
        return view;
    }

    /** Null until onCreateView has run, as Google's is. */
    public GoogleMap getMap() {
        return map;
    }
}
