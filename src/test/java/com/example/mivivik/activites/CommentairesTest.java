/*
 * Follows one participant through an event's comments. It checks the bubble counter on
 * DetailEvenement and the Commentaires list loaded off the UI thread. It then sends a comment and
 * pulls in another user's comment with onRefresh. Server state is seeded with blocking task get()
 * calls, so it exists before the screens read it.
 */
package com.example.mivivik.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mivivik.AvecServeur;
import com.example.mivivik.bdd.EcrireCommentaire;
import com.example.mivivik.utilitaire.Commentaire;
import com.example.mivivik.utilitaire.Evenement;
import com.mivivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentairesTest extends AvecServeur {

    /**
     * Builds a fresh row with no convertView, so no recycled state carries over between calls.
     */
    private static View ligne(ListView liste, int rang) {
        return liste.getAdapter().getView(rang, null, liste);
    }

    private static String texte(View ligne, int vue) {
        return ((TextView) ligne.findViewById(vue)).getText().toString();
    }

    @Test
    public void leParticipantLitEnvoieEtRafraichitLesCommentaires() throws Exception {
        String crea = utilisateur(pseudoNeuf("crea"));
        Evenement event = evenement(crea, "Tournoi", 1, 3, 3, false);
        // Seeds one comment by the creator, so the list starts at exactly one row.
        new EcrireCommentaire().execute(event.getId_evenement(), crea, "Bienvenue à tous").get();
        String pseudo = pseudoNeuf("joueur");
        String id = connecte(pseudo);
        participantAccepte(event, id);
        // The bubble's count comes from this per-event preference, hence "1" below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("commentaire_particip_" + event.getId_evenement(), 1).commit();

        DetailEvenement detail = detail(event);
        View bulle = shadowOf(detail).getOptionsMenu().findItem(R.id.menu_commentaires).getActionView();
        assertEquals("1", texte(bulle, R.id.commentCPT));
        bulle.performClick();
        // INVISIBLE rather than GONE: the counter hides but keeps its space.
        assertEquals(View.INVISIBLE, bulle.findViewById(R.id.commentCPT).getVisibility());

        Commentaires ecran = suivante(detail, Commentaires.class);
        ListView liste = ecran.findViewById(R.id.listViewComm);
        // The adapter is set only after the background load finishes; until then getAdapter() is
        // null.
        attendre(() -> liste.getAdapter() != null);
        assertEquals(1, liste.getAdapter().getCount());
        // Row 0 is the creator's comment, so the "mine" text view stays GONE.
        assertEquals(View.GONE, ligne(liste, 0).findViewById(R.id.texteCommMoi).getVisibility());

        ((EditText) ecran.findViewById(R.id.editTextComm)).setText("J'arrive !");
        Adapter avant = liste.getAdapter();
        ecran.findViewById(R.id.buttonEnvoyer).performClick();
        assertSame(avant, liste.getAdapter()); // the click returns at once: the list reloads off the UI thread
        attendre(() -> liste.getAdapter().getCount() == 2);
        View mienne = ligne(liste, 1);
        // The user's own comments show as "pseudo : text" in texteCommMoi, with the date visible.
        assertEquals(pseudo + " : J'arrive !", texte(mienne, R.id.texteCommMoi));
        assertEquals(View.VISIBLE, mienne.findViewById(R.id.dateComm).getVisibility());
        assertEquals(2, new Commentaire().getCommentaires(event.getId_evenement()).size());

        // This comment is written straight to the server, so the open screen sees it only after
        // onRefresh reloads, giving 3 rows.
        new EcrireCommentaire().execute(event.getId_evenement(), crea, "Parfait").get();
        ecran.onRefresh();
        attendre(() -> liste.getAdapter().getCount() == 3);
    }
}
