/*
 * Finds the device's position for its caller. The constructor calls getLocation at once, which
 * registers this object for updates with the enabled providers, GPS before network, and keeps the
 * last known position it finds; onLocationChanged later replaces that position. canGetLocation and
 * the coordinate getters read this shared state, and stopUsingGPS has to be called to end the
 * updates.
 */
package com.example.mivivik.utilitaire;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

import com.mivivik.app.R;

/**
 * The device's position from the LocationManager, by GPS or else by the network. getLocation
 * asks for updates and takes the last known position; canGetLocation tells whether there is one.
 */
public class Gps implements LocationListener {
    /**
     * Updates come at most every 60000 ms and only after a move of at least 10 metres.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context context;
    private LocationManager locationManager;
    private Location location;
    private boolean canGetLocation;

    public Gps(Context context) {
        this.context = context;
        getLocation();
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Cleared on every call, so a position from an earlier query never survives a new one.
            location = null;
            for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
                // The network provider is tried only when GPS gave no last known position, and
                // both may then be left registered.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            location = null;
        }
        canGetLocation = location != null;
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Returns 0 when no position is known, so callers check canGetLocation first.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /** Tells that no position is known and offers the location settings. */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alertDialog.setTitle("Localisation");
        alertDialog.setMessage("La localisation n'est pas activée. Voulez-vous ouvrir les paramètres ?");
        alertDialog.setPositiveButton("Paramètres", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            // Each getLocation call may register again; this removes every registration of this
            // listener.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Replaces the position read in getLocation and marks it usable, even when getLocation
        // found none.
        this.location = location;
        canGetLocation = true;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
