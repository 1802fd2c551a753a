/*
 * Base class for the app's tests. It starts ServeurApp once per test class and provides static
 * helpers that create users and events through the app's own tasks, fake the device's network and
 * position, drive maps and screens, and wait for work the app finishes on other threads. Helpers
 * that block on get() complete their server step before they return, so a test can chain them.
 */
package com.example.mivivik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.example.mivivik.activites.DetailEvenement;
import com.example.mivivik.bdd.AccepterParticipant;
import com.example.mivivik.bdd.EnregistrerParticipant;
import com.example.mivivik.bdd.Enregistrer_User;
import com.example.mivivik.bdd.Enregistrer_event;
import com.example.mivivik.bdd.Select_User;
import com.example.mivivik.utilitaire.Evenement;
import com.example.mivivik.utilitaire.Participant;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import serveur.ServeurApp;

/** Starts the server replacement once and gives the tests their users, events and patience. */
public abstract class AvecServeur {

    /**
     * Counts pseudoNeuf calls in this JVM, so two names still differ when their time parts repeat.
     */
    private static int compteur;

    @BeforeClass
    public static void demarrerServeur() throws Exception {
        ServeurApp.demarrer();
    }

    /** Runs the main looper until the condition holds (the app's work runs on its own threads). */
    public static void attendre(BooleanSupplier condition) {
        // Gives up after 15000 ms and polls every 10 ms; idling the looper first runs posted
        // callbacks such as task results, so the condition can see them.
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > fin) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the latest alert, once it is no longer the progress dialog. */
    public static String message() {
        // A ProgressDialog is itself an AlertDialog, so the wait goes on until a later alert has
        // replaced it as the latest.
        attendre(() -> ShadowAlertDialog.getLatestDialog() != null && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    /** The activity that a started intent opens, as the system would open it. */
    public static <T extends Activity> T suivante(Activity depuis, Class<T> classe) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(depuis).getNextStartedActivity();
        // Fails when no activity was started or a different one was; setup then runs the usual
        // create, start and resume steps.
        if (intent == null || !intent.getComponent().getClassName().equals(classe.getName())) {
            fail("expected " + classe.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** The user asks to join the event and its creator accepts. */
    public static void participantAccepte(Evenement event, String id_user) throws Exception {
        new EnregistrerParticipant().execute(event.getId_evenement(), id_user).get();
        // Takes the first pending request, so the event must have no other pending request; each
        // get() waits, so the request exists before it is accepted.
        new AccepterParticipant().execute(new Participant().getParticipantsEnAttente(event.getId_evenement()).get(0).getId_participant()).get();
    }

    /** DetailEvenement on the event, once the menu of the user's role is there. */
    public static DetailEvenement detail(Evenement event) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailEvenement.class).putExtra("event", event);
        DetailEvenement detail = Robolectric.buildActivity(DetailEvenement.class, intent).setup().get();
        attendre(() -> shadowOf(detail).getOptionsMenu() != null && shadowOf(detail).getOptionsMenu().size() > 0);
        return detail;
    }

    public static String pseudoNeuf(String base) {
        // For base "alice", a time part of 123456 and the third call, the result is
        // "alice123456_3".
        return base + System.nanoTime() % 1000000 + "_" + (++compteur);
    }

    /** A user saved on the server; returns its id. */
    public static String utilisateur(String pseudo) throws Exception {
        // The arguments follow Enregistrer_User's field order, and get() waits for the account to
        // exist before Select_User looks it up; the id is "" when that lookup fails.
        new Enregistrer_User().execute("Nom", "Prénom", pseudo + "@exemple.fr", pseudo, "1990-01-02", "mdp").get();
        return new Select_User().execute(pseudo).get();
    }

    /** A user saved on the server and logged in (preferences as Connexion leaves them). */
    public static String connecte(String pseudo) throws Exception {
        String id = utilisateur(pseudo);
        // commit writes at once, so a screen started next reads this id and pseudo.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("id_user", id).putString("username", pseudo).commit();
        return id;
    }

    /** The device has no network: push registration then fails. */
    public static void sansReseau() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The device's position, as GPS gives it. */
    public static void position(double lat, double lon) {
        // The permission keeps Gps.getLocation from failing with a SecurityException, and the
        // enabled GPS provider with this last known position is the first one it reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** A tap (or a long press) on a map's view at the screen point of a place. */
    public static void toucher(View carte, GoogleMap map, LatLng lieu, boolean appuiLong) {
        // Down and up land at the same point; 50 ms between them makes a tap, and 1000 ms makes a
        // long press.
        Point p = map.getProjection().toScreenLocation(lieu);
        long t = SystemClock.uptimeMillis();
        carte.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        carte.dispatchTouchEvent(MotionEvent.obtain(t, t + (appuiLong ? 1000 : 50), MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    public static String jour(int decalage) {
        // An ISO year-month-day date counted from today: jour(-1) is yesterday and jour(0) is
        // today.
        return LocalDate.now().plusDays(decalage).toString();
    }

    /** An event saved on the server; returns it as the app loads it. */
    public static Evenement evenement(String id_user, String nom, int jours, double lat, double lon, boolean publique) throws Exception {
        // The arguments follow the order MapCreation.enregistrer sends them in, and the date is
        // jours days from today.
        new Enregistrer_event().execute(id_user, nom, Double.toString(lat), Double.toString(lon), "Description de " + nom,
                jour(jours), Boolean.toString(publique)).get();
        // The id is not taken from the save, so the event is found again by name among the user's
        // past, current and future events; the name must therefore be unique for that user.
        List<Evenement> tous = new ArrayList<Evenement>(new Evenement().getEvenementsPasses(id_user));
        tous.addAll(new Evenement().getEvenementsDuJour(id_user));
        tous.addAll(new Evenement().getEvenementsFutur(id_user));
        for (Evenement e : tous) {
            if (e.getNom().equals(nom)) {
                return e;
            }
        }
        // Reached when no list holds the name, for example when the save failed.
        throw new AssertionError("event not saved: " + nom);
    }
}
