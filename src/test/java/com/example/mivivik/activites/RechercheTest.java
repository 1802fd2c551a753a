/*
 * Checks the event search. A tab of Recherche_Evenement starts a search screen, whose button opens
 * MapRecherche, and the MapFragment there loads the matching events into listeEvent while a
 * progress dialog shows. The tests place events with evenement and the user with position, then
 * compare event names, touch the map, follow the detail button, and check the empty alert and
 * teardown during a pending search.
 */
package com.example.mivivik.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.mivivik.AvecServeur;
import com.example.mivivik.utilitaire.Evenement;
import com.google.android.gms.maps.model.LatLng;
import com.mivivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class RechercheTest extends AvecServeur {

    /** The tab's screen, started as the TabHost would start it. */
    private static <T extends Activity> T onglet(String tag, Class<T> classe) {
        // The TabHost spec found by tag gives the intent the tab would start. The tab's activity
        // is built from that intent on its own rather than inside the TabHost, so its views can be
        // clicked directly.
        Recherche_Evenement recherche = Robolectric.buildActivity(Recherche_Evenement.class).setup().get();
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(recherche.getTabHost())).getSpecByTag(tag);
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Runs the search of the tab and returns the map's fragment once its events are loaded. */
    private static MapFragment rechercher(Activity onglet) {
        onglet.findViewById(R.id.buttonRecherche).performClick();
        // The activity started by the button is taken as MapRecherche, and its fragment is looked
        // up in container_map_fragment.
        MapRecherche carte = suivante(onglet, MapRecherche.class);
        MapFragment fragment = (MapFragment) carte.getFragmentManager().findFragmentById(R.id.container_map_fragment);
        // The fragment is returned only once listeEvent is set and the progress dialog is gone, so
        // callers read finished results.
        attendre(() -> fragment.listeEvent != null && !fragment.progress.isShowing());
        return fragment;
    }

    private static List<String> noms(List<Evenement> evenements) {
        // The list keeps the order of the events, so comparisons with List.of also check their
        // order.
        List<String> noms = new ArrayList<String>();
        for (Evenement e : evenements) {
            noms.add(e.getNom());
        }
        return noms;
    }

    @Test
    public void laRechercheDuJourMontreLesEvenementsProchesEtLeurDetail() throws Exception {
        String id = utilisateur(pseudoNeuf("orga"));
        // Today's events sit at latitudes 12.50 and 12.53, and tomorrow's at 12.50. With the user
        // at 12.5005, today's search must return only Concert ici, leaving out the event 0.03
        // degrees north and the one on the next day.
        Evenement ici = evenement(id, "Concert ici", 0, 12.50, 30.10, true);
        Evenement plusLoin = evenement(id, "Concert plus loin", 0, 12.53, 30.10, true);
        evenement(id, "Concert demain", 1, 12.50, 30.10, true);
        connecte(pseudoNeuf("visiteur"));
        position(12.5005, 30.10);

        MapFragment fragment = rechercher(onglet("Recherche par jour", Recherche_jour.class));
        assertEquals(List.of("Concert ici"), noms(fragment.listeEvent));

        View vueCarte = ((ViewGroup) fragment.getView().findViewById(R.id.container_map)).getChildAt(0);
        // toucher on the map's first child view at Concert ici's coordinates must put its name in
        // textview_title. The button there must then start DetailEvenement carrying that event.
        toucher(vueCarte, fragment.map, new LatLng(ici.getLatitude(), ici.getLongitude()), false);
        assertEquals("Concert ici", ((TextView) fragment.getView().findViewById(R.id.textview_title)).getText().toString());
        fragment.getView().findViewById(R.id.button_view_article).performClick();
        Intent detail = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(DetailEvenement.class.getName(), detail.getComponent().getClassName());
        assertEquals(ici.getId_evenement(), ((Evenement) detail.getParcelableExtra("event")).getId_evenement());

        // The second touch, at the farther event and with true, must lead to a new result holding
        // only Concert plus loin, with the progress dialog gone once it has loaded.
        toucher(vueCarte, fragment.map, new LatLng(plusLoin.getLatitude(), plusLoin.getLongitude()), true);
        attendre(() -> noms(fragment.listeEvent).equals(List.of("Concert plus loin")) && !fragment.progress.isShowing());
    }

    @Test
    public void laRechercheParPeriodeVaDuDebutALaFin() throws Exception {
        String id = utilisateur(pseudoNeuf("orga"));
        // Events two and five days ahead share one spot. With the tab's fields left as they open,
        // the period search must return only the first one.
        evenement(id, "Fête dans deux jours", 2, -20.0, 50.0, false);
        evenement(id, "Fête dans cinq jours", 5, -20.0, 50.0, false);
        connecte(pseudoNeuf("visiteur"));
        position(-20.0, 50.0);

        MapFragment fragment = rechercher(onglet("Recherche par période", Recherche_periode.class));
        assertEquals(List.of("Fête dans deux jours"), noms(fragment.listeEvent));
    }

    @Test
    public void sansEvenementLAlerteFermeLaCarte() throws Exception {
        connecte(pseudoNeuf("visiteur"));
        // No event is created at this position in this test, so the search ends with the empty
        // alert.
        position(-60.0, -120.0);
        MapFragment fragment = rechercher(onglet("Recherche par jour", Recherche_jour.class));
        assertEquals("Pas d'événements programmés", message());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's effect is run by idling the main looper before the map's activity
        // is checked for finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void quitterLaCartePendantLaRechercheNePlantePas() throws Exception {
        connecte(pseudoNeuf("visiteur"));
        position(-62.0, -122.0);
        Activity onglet = onglet("Recherche par jour", Recherche_jour.class);
        onglet.findViewById(R.id.buttonRecherche).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch serveurLent = new CountDownLatch(1);
        // AsyncTask.execute runs tasks one at a time on the serial executor, so no task queued
        // after this one can start until countDown. An InterruptedException fails the test.
        new AsyncTask<Void, Void, Void>() { // the server's answer waits behind this task
            @Override
            protected Void doInBackground(Void... rien) {
                try {
                    serveurLent.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        }.execute();
        // The map is built from the intent the search button started, then paused, stopped and
        // destroyed while the search is still blocked.
        ActivityController<MapRecherche> carte = Robolectric.buildActivity(MapRecherche.class, shadowOf(onglet).getNextStartedActivity()).setup();
        MapFragment fragment = (MapFragment) carte.get().getFragmentManager().findFragmentById(R.id.container_map_fragment);
        carte.pause().stop().destroy();
        // Releasing the latch lets the search finish on a destroyed activity. The test passes if
        // the result still arrives, the progress dialog ends up hidden and nothing throws.
        serveurLent.countDown();
        attendre(() -> fragment.listeEvent != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.progress.isShowing());
    }
}
