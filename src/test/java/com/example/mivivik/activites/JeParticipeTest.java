/*
 * Checks the screen listing the events the connected user takes part in. The tests create an
 * organiser, events and participations on the server through the bdd tasks, then open JeParticipe
 * and inspect its adapter, an item click, the context menu and the empty-list alert. A preference
 * keyed je_participe_ plus the event id shows as the "+N" badge of that event's row.
 */
package com.example.mivivik.activites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JeParticipeTest extends AvecServeur {

    @Test
    public void mesParticipationsSeListentEtSAbandonnent() throws Exception {
        String orga = utilisateur(pseudoNeuf("orga"));
        // Both events belong to another user, and the assertions expect the private one at adapter
        // position 0 and the public one at position 1.
        Evenement prive = evenement(orga, "Atelier privé", 1, 2, 2, false);
        Evenement publique = evenement(orga, "Bal public", 2, 2, 2, true);
        String id = connecte(pseudoNeuf("noe"));
        new EnregistrerParticipant().execute(prive.getId_evenement(), id).get();
        new EnregistrerParticipant().execute(publique.getId_evenement(), id).get();
        // Only the public event gets a pending count of 1, so its row must show "+1".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("je_participe_" + publique.getId_evenement(), 1).commit();

        JeParticipe ecran = Robolectric.buildActivity(JeParticipe.class).setup().get();
        ListView liste = ecran.findViewById(R.id.listViewJeParticipe);
        attendre(() -> liste.getAdapter() != null);
        assertEquals(2, liste.getAdapter().getCount());
        View ligneBal = liste.getAdapter().getView(1, null, liste);
        assertEquals("Bal public", ((TextView) ligneBal.findViewById(R.id.nomEvent)).getText().toString());
        assertEquals("+1", ((TextView) ligneBal.findViewById(R.id.eventNotif)).getText().toString());

        // No view is passed; position and id 1 select Bal public, whose Evenement must travel in
        // the "event" extra of the started intent.
        liste.performItemClick(null, 1, 1);
        assertEquals(publique.getId_evenement(), ((Evenement) shadowOf(ecran).getNextStartedActivity().getParcelableExtra("event")).getId_evenement());

        // The context menu is built by hand with row 0 as its target, so item 1 acts on Atelier
        // privé. Afterwards the list keeps one row, and TestParticipation returns "" for the
        // dropped participation and "ok" for the kept one.
        ecran.onCreateContextMenu(new ContextMenuBuilder(ecran), liste,
                new AdapterView.AdapterContextMenuInfo(liste.getAdapter().getView(0, null, liste), 0, 0));
        shadowOf(ecran).clickMenuItem(1);
        attendre(() -> "Vous ne participez plus à Atelier privé".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, liste.getAdapter().getCount());
        assertEquals("", new TestParticipation().execute(prive.getId_evenement(), id).get());
        assertEquals("ok", new TestParticipation().execute(publique.getId_evenement(), id).get());
    }

    @Test
    public void sansParticipationLAlerteLeDit() throws Exception {
        // A user with no participations gets an alert instead of a list.
        connecte(pseudoNeuf("seul"));
        JeParticipe ecran = Robolectric.buildActivity(JeParticipe.class).setup().get();
        assertEquals("Je ne participe à aucun événement ..", message());
    }
}
