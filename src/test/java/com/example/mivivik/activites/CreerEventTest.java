/*
 * Tests event creation. Creer_event checks its form and the device position, then opens
 * MapCreation to pick the spot. On RESULT_OK it saves the event and finishes. The saved event is
 * read back from the server among the creator's events of the day.
 */
package com.example.mivivik.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.example.mivivik.AvecServeur;
import com.example.mivivik.utilitaire.Evenement;
import com.google.android.gms.maps.model.LatLng;
import com.mivivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreerEventTest extends AvecServeur {

    @Test
    public void lEvenementSEnregistreAuLieuChoisiSurLaCarte() throws Exception {
        String id = connecte(pseudoNeuf("ana"));
        // Set before the gps click. The second test shows the position is checked at click time,
        // after the screen is built.
        position(45.76, 4.84);
        Creer_event creer = Robolectric.buildActivity(Creer_event.class).setup().get();
        ((EditText) creer.findViewById(R.id.editTextTitre)).setText("Pique-nique d'été");
        ((EditText) creer.findViewById(R.id.editTextDescription)).setText("Au parc");
        ((EditText) creer.findViewById(R.id.editTextDate)).setText("aujourd'hui");
        creer.findViewById(R.id.buttongps).performClick();

        // peek leaves the intent queued for suivante to consume, while the test keeps a reference
        // to hand back through receiveResult below.
        Intent versCarte = shadowOf(creer).peekNextStartedActivity();
        MapCreation carte = suivante(creer, MapCreation.class);
        LatLng ailleurs = new LatLng(45.762, 4.845);
        // A map touch moves the chosen point from the start position to ailleurs, which is 0.002°
        // and 0.005° away.
        toucher(carte.getFragmentManager().findFragmentById(R.id.container_map_fragment).getView(), carte.map, ailleurs, false);
        carte.findViewById(R.id.buttonValiderLieu).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(carte).getResultCode());
        // Delivering the map's result is what triggers the save and finishes Creer_event.
        shadowOf(creer).receiveResult(versCarte, Activity.RESULT_OK, null);
        assertTrue(creer.isFinishing());

        List<Evenement> duJour = new Evenement().getEvenementsDuJour(id);
        assertEquals(1, duJour.size());
        assertEquals("Pique-nique d'été", duJour.get(0).getNom());
        // "0" marks a private event; nothing in the form set it public.
        assertEquals("0", duJour.get(0).getIsPublic());
        // A tolerance of 0.0005° is tight enough to tell ailleurs (45.762) from the starting
        // 45.76.
        assertEquals(45.762, duJour.get(0).getLatitude(), 0.0005);
        assertEquals(4.845, duJour.get(0).getLongitude(), 0.0005);
    }

    @Test
    public void sansNomOuSansPositionRienNeSOuvre() throws Exception {
        connecte(pseudoNeuf("ana"));
        Creer_event creer = Robolectric.buildActivity(Creer_event.class).setup().get();
        ((EditText) creer.findViewById(R.id.editTextDate)).setText("aujourd'hui");
        // With no position yet, the "Localisation" alert comes before the form is checked.
        creer.findViewById(R.id.buttongps).performClick();
        AlertDialog alerte = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Localisation", shadowOf(alerte).getTitle().toString());

        position(45.76, 4.84);
        // With a position but no title, the form check fails with a toast and no map opens.
        creer.findViewById(R.id.buttongps).performClick();
        assertEquals("Formulaire non valide, un des champs n'a pas été spécifié", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(creer).getNextStartedActivity());
    }
}
