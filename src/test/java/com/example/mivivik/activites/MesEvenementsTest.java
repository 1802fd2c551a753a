/*
 * Checks the screen of the connected user's own events, which spreads them over three tabs by
 * date. The test creates a past, a today and a future event, a guest on the future one and request
 * counters in the preferences. It then opens a row, walks the tabs and deletes the future event
 * through the context menu, checking the list, the alert, the server and the preferences.
 */
package com.example.mivivik.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.example.mivivik.AvecServeur;
import com.example.mivivik.bdd.EnregistrerParticipant;
import com.example.mivivik.bdd.TestParticipation;
import com.example.mivivik.utilitaire.Evenement;
import com.mivivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MesEvenementsTest extends AvecServeur {

    /**
     * Asks the adapter for a fresh view of row 0 and reads the TextView vue from it; this fails
     * when the adapter is empty.
     */
    private static String premiereLigne(ListView liste, int vue) {
        return ((TextView) liste.getAdapter().getView(0, null, liste).findViewById(vue)).getText().toString();
    }

    @Test
    public void lesOngletsListentMesEvenementsEtLAppuiLongLesSupprime() throws Exception {
        String id = connecte(pseudoNeuf("camille"));
        // Day offsets of -3, 0 and 4 put one event in each tab: tab 0 for the past, tab 1 for
        // today (the tab shown on opening, as the first assertions show) and tab 2 for the future.
        evenement(id, "Passé", -3, 1, 1, true);
        Evenement duJour = evenement(id, "Du jour", 0, 1, 1, false);
        Evenement futur = evenement(id, "Futur", 4, 1, 1, false);
        String invite = utilisateur(pseudoNeuf("invite"));
        new EnregistrerParticipant().execute(futur.getId_evenement(), invite).get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The counter for today's event gives its "+2" badge, and the future event's key must be
        // removed when that event is deleted.
        prefs.edit().putInt("mes_evenements_demande" + duJour.getId_evenement(), 2)
                .putInt("mes_evenements_demande" + futur.getId_evenement(), 1).commit();

        MesEvenements ecran = Robolectric.buildActivity(MesEvenements.class).setup().get();
        ListView liste = ecran.findViewById(R.id.listViewEvent);
        attendre(() -> liste.getAdapter() != null);
        assertEquals(1, liste.getAdapter().getCount());
        assertEquals("Du jour", premiereLigne(liste, R.id.nomEvent));
        assertEquals("+2", premiereLigne(liste, R.id.eventNotif));

        liste.performItemClick(null, 0, 0);
        assertEquals(duJour.getId_evenement(), ((Evenement) shadowOf(ecran).getNextStartedActivity().getParcelableExtra("event")).getId_evenement());

        // Switching tabs refills the same ListView, so each check waits for row 0 to carry the
        // expected name.
        ecran.getTabHost().setCurrentTab(0);
        attendre(() -> "Passé".equals(premiereLigne(liste, R.id.nomEvent)));
        ecran.getTabHost().setCurrentTab(2);
        attendre(() -> "Futur".equals(premiereLigne(liste, R.id.nomEvent)));

        View ligne = liste.getAdapter().getView(0, null, liste);
        // Item 1 of the context menu on the future row deletes the event. Afterwards the list is
        // empty and shows its alert, the server has no future event for the user, the guest's
        // participation is gone and the counter key is removed.
        ecran.onCreateContextMenu(new ContextMenuBuilder(ecran), liste, new AdapterView.AdapterContextMenuInfo(ligne, 0, 0));
        shadowOf(ecran).clickMenuItem(1);
        attendre(() -> "Evénement Futur supprimé".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, liste.getAdapter().getCount());
        assertEquals("Pas d'événements futurs programmés",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals(0, new Evenement().getEvenementsFutur(id).size());
        assertEquals("", new TestParticipation().execute(futur.getId_evenement(), invite).get());
        assertFalse(prefs.contains("mes_evenements_demande" + futur.getId_evenement()));
    }
}
