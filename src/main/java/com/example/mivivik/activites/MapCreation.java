/*
 * Shows a map centred on the position passed in the intent extras, with a pin that a tap on the
 * map moves, and saves a new event at the pin's final position. onCreate reads the extras, places
 * the pin and wires two listeners: the map tap moves the pin, and the button passes the pin's
 * current position to enregistrer and then finishes with RESULT_OK. The extras, map, pin and
 * button sit in package-private fields so that MapModification can reuse them after
 * super.onCreate.
 */
package com.example.mivivik.activites;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.example.mivivik.bdd.Enregistrer_event;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivivik.app.R;

/**
 * Last step of Creer_event: the map at the given position with a pin, which a tap on the map
 * moves; "Valider" saves the event there and returns RESULT_OK.
 */
public class MapCreation extends Activity implements GoogleMap.OnMapClickListener {

    /**
     * Intent extras: latitude, longitude, nom, description, date and public are read here and by
     * enregistrer, and a missing double reads as 0.0.
     */
    Bundle extras;
    GoogleMap map;
    Marker pin;
    Button valider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_lieu);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setIcon(R.drawable.ic_action_mivivik_logo);
        getActionBar().setTitle("Choisir le lieu");

        extras = getIntent().getExtras();
        map = ((MapFragment) getFragmentManager().findFragmentById(R.id.container_map_fragment)).getMap();

        LatLng position = new LatLng(extras.getDouble("latitude"), extras.getDouble("longitude"));
        pin = map.addMarker(new MarkerOptions().position(position).title(extras.getString("nom"))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position).zoom(15).build()));
        map.setOnMapClickListener(this);

        valider = (Button) findViewById(R.id.buttonValiderLieu);
        valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enregistrer(pin.getPosition());
                // The save task is only started, not awaited, so RESULT_OK tells the caller that
                // the save was sent, not that the server stored it.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        pin.setPosition(latLng);
    }

    void enregistrer(LatLng lieu) {
        // The id is empty when no user is stored; the arguments follow the same order
        // AvecServeur.evenement uses for Enregistrer_event.
        String id_user = PreferenceManager.getDefaultSharedPreferences(this).getString("id_user", "");
        new Enregistrer_event().execute(id_user, extras.getString("nom"), Double.toString(lieu.latitude),
                Double.toString(lieu.longitude), extras.getString("description"), extras.getString("date"),
                extras.getString("public"));
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Up closes without saving; since setResult is never called on this path, the caller gets
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
