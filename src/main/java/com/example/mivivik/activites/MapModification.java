/*
 * Reuses MapCreation's map screen for an existing event: after super.onCreate has placed the pin,
 * non-admins lose the tap listener and the button, so only an admin can move and save.
 */
package com.example.mivivik.activites;

import android.os.Bundle;
import android.view.View;

import com.example.mivivik.bdd.ModifierEvent;
import com.google.android.gms.maps.model.LatLng;

/**
 * The place of an event from DetailEvenement. The creator ("admin") moves the pin with a tap and
 * saves the event with ModifierEvent; a participant only looks.
 */
public class MapModification extends MapCreation {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle("Lieu de l'événement");
        if (!extras.getBoolean("admin")) {
            map.setOnMapClickListener(null);
            valider.setVisibility(View.GONE);
        }
    }

    @Override
    void enregistrer(LatLng lieu) {
        // Saves through ModifierEvent in its field order, and takes the user id from the extras
        // rather than the preferences.
        new ModifierEvent().execute(extras.getString("id_user"), extras.getString("nom"), extras.getString("description"),
                extras.getString("date"), extras.getString("id_event"), Double.toString(lieu.latitude),
                Double.toString(lieu.longitude), extras.getString("public"));
    }
}
