/*
 * Tests DetailEvenement for the three roles a viewer can hold. The creator edits text and place,
 * and handles join requests and participants through dialogs. Another user asks to join: a private
 * event takes the request once, a public one accepts at once. An accepted participant reads but
 * cannot edit. Server state is seeded with blocking task calls, sent notifications are read from
 * Gcm.envoyes, and results are checked by reloading from the server.
 */
package com.example.mivivik.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mivivik.AvecServeur;
import com.example.mivivik.bdd.EnregistrerParticipant;
import com.example.mivivik.bdd.EnregistrerTerminal;
import com.example.mivivik.bdd.TestParticipation;
import com.example.mivivik.utilitaire.Evenement;
import com.google.android.gms.maps.model.LatLng;
import com.mivivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import serveur.Gcm;

@RunWith(RobolectricTestRunner.class)
public class DetailEvenementTest extends AvecServeur {

    /**
     * Linear scan of the user's future events. Returns null when the id is absent, so the getters
     * after it would then throw.
     */
    private static Evenement recharger(String id_user, String id_evenement) {
        for (Evenement e : new Evenement().getEvenementsFutur(id_user)) {
            if (e.getId_evenement().equals(id_evenement)) {
                return e;
            }
        }
        return null;
    }

    /** Answers "Oui" to the confirmation that the row's button asks. */
    private static void confirmer(View ligne, int bouton) {
        // The click opens a confirmation AlertDialog and the positive button answers it. Idling
        // the main looper then runs the work that answer posts, so the list and server are updated
        // before the caller asserts.
        ligne.findViewById(bouton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The first row of a dialog's list, drawn anew as the ListView redraws it. */
    private static View premiereLigne(ListView liste) {
        // Called again after each confirm, so it always reflects the adapter's current first row:
        // after an accept, row 0 is the remaining request.
        return liste.getAdapter().getView(0, null, liste);
    }

    @Test
    public void leCreateurModifieSonEvenementEtGardeSaDate() throws Exception {
        String id = connecte(pseudoNeuf("crea"));
        Evenement event = evenement(id, "Brocante", 3, 48.85, 2.35, false);

        DetailEvenement detail = detail(event);
        TextView adresse = detail.findViewById(R.id.textViewAdresse);
        assertEquals(View.VISIBLE, adresse.getVisibility());
        // The address line is expected to be visible for an event with coordinates.
        assertTrue(adresse.getText().toString().startsWith("Adresse"));
        ((EditText) detail.findViewById(R.id.editTextDescription)).setText("");
        shadowOf(detail).clickMenuItem(R.id.menu_modifier);
        assertEquals("Formulaire non valide, un des champs n'a pas été spécifié", ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.editTextTitre)).setText("Grande brocante");
        ((EditText) detail.findViewById(R.id.editTextDescription)).setText("Sur la place");
        shadowOf(detail).clickMenuItem(R.id.menu_modifier);
        // A valid modification finishes the screen once it is saved.
        attendre(() -> detail.isFinishing());
        Evenement enregistre = recharger(id, event.getId_evenement());
        assertEquals("Grande brocante", enregistre.getNom());
        assertEquals("Sur la place", enregistre.getDescription());
        // The date is not part of the edit and must stay at the day offset given on creation,
        // jour(3).
        assertEquals(jour(3), enregistre.getDate());
    }

    @Test
    public void leCreateurDeplaceLeLieuSurLaCarte() throws Exception {
        String id = connecte(pseudoNeuf("crea"));
        // true creates a public event. After the place moves, isPublic "1" and the name must both
        // survive.
        Evenement event = evenement(id, "Kermesse", 3, 43.30, 5.37, true);
        DetailEvenement detail = detail(event);
        detail.findViewById(R.id.buttonModifierLieu).performClick();
        MapModification carte = suivante(detail, MapModification.class);
        LatLng ailleurs = new LatLng(43.302, 5.372);
        // Touching the map at ailleurs sets the new place; validating saves it and finishes the
        // screen.
        toucher(carte.getFragmentManager().findFragmentById(R.id.container_map_fragment).getView(), carte.map, ailleurs, false);
        carte.findViewById(R.id.buttonValiderLieu).performClick();
        assertTrue(carte.isFinishing());
        Evenement enregistre = recharger(id, event.getId_evenement());
        assertEquals(43.302, enregistre.getLatitude(), 0.0005);
        assertEquals(5.372, enregistre.getLongitude(), 0.0005);
        assertEquals("Kermesse", enregistre.getNom());
        assertEquals("1", enregistre.getIsPublic());
    }

    @Test
    public void leCreateurAccepteOuRefuseLesDemandesEtRetireUnParticipant() throws Exception {
        String id = connecte(pseudoNeuf("crea"));
        Evenement event = evenement(id, "Randonnée", 5, 45.0, 6.0, false);
        String pseudoAccepte = pseudoNeuf("chloé");
        String accepte = utilisateur(pseudoAccepte);
        String refuse = utilisateur(pseudoNeuf("refuse"));
        // Only the first requester gets a terminal, so a notification can be matched to that user.
        new EnregistrerTerminal().execute("terminal-" + accepte, accepte).get();
        new EnregistrerParticipant().execute(event.getId_evenement(), accepte).get();
        new EnregistrerParticipant().execute(event.getId_evenement(), refuse).get();
        // The request counter badge reads this preference: 2, for the two requests just made.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("mes_evenements_demande" + event.getId_evenement(), 2).commit();

        DetailEvenement detail = detail(event);
        Menu menu = shadowOf(detail).getOptionsMenu();
        View demandes = menu.findItem(R.id.menu_ajouter_participant).getActionView();
        assertEquals("2", ((TextView) demandes.findViewById(R.id.acceptCPT)).getText().toString());
        demandes.performClick();
        // The dialog's list arrives asynchronously, so the test waits until its ListView exists.
        attendre(() -> ShadowAlertDialog.getLatestDialog().findViewById(R.id.listView) != null);
        // Opening the requests hides the counter.
        assertEquals(View.INVISIBLE, demandes.findViewById(R.id.acceptCPT).getVisibility());
        ListView demandesEnAttente = ShadowAlertDialog.getLatestDialog().findViewById(R.id.listView);
        // Requests are expected in the order they were made, so the accepted user is row 0.
        assertEquals(pseudoAccepte, ((TextView) premiereLigne(demandesEnAttente).findViewById(R.id.pseudoParticipant)).getText().toString());
        confirmer(premiereLigne(demandesEnAttente), R.id.buttonAccepter);
        // After the accept, the refused user has moved up to row 0.
        confirmer(premiereLigne(demandesEnAttente), R.id.buttonRefuser);
        assertEquals("ok", new TestParticipation().execute(event.getId_evenement(), accepte).get());
        assertEquals("", new TestParticipation().execute(event.getId_evenement(), refuse).get());
        // Accepting sends type "2" to the accepted user's terminal. The send may happen after the
        // click returns, hence the wait.
        attendre(() -> Gcm.envoyes.stream().anyMatch(p -> p.terminal().equals("terminal-" + accepte) && p.type_notif().equals("2")));

        shadowOf(detail).clickMenuItem(R.id.menu_participants);
        attendre(() -> ShadowAlertDialog.getLatestDialog().findViewById(R.id.listView) != null);
        View participant = premiereLigne(ShadowAlertDialog.getLatestDialog().findViewById(R.id.listView));
        // For the creator a participant row shows the refuse button, which removes that
        // participant.
        assertEquals(View.VISIBLE, participant.findViewById(R.id.buttonRefuser).getVisibility());
        confirmer(participant, R.id.buttonRefuser);
        assertEquals("", new TestParticipation().execute(event.getId_evenement(), accepte).get());
    }

    @Test
    public void unAutreUtilisateurDemandeAParticiperUneSeuleFois() throws Exception {
        String crea = utilisateur(pseudoNeuf("crea"));
        // The creator's terminal lets the type "1" join-request notification be found below.
        new EnregistrerTerminal().execute("terminal-" + crea, crea).get();
        Evenement prive = evenement(crea, "Dîner privé", 2, 44.0, 1.0, false);
        Evenement publique = evenement(crea, "Marché public", 2, 44.0, 1.0, true);
        String id = connecte(pseudoNeuf("curieux"));

        DetailEvenement detail = detail(prive);
        assertNotNull(shadowOf(detail).getOptionsMenu().findItem(R.id.menu_participer));
        // A null key listener makes the title read-only for a non-member.
        assertNull(((EditText) detail.findViewById(R.id.editTextTitre)).getKeyListener());
        detail.findViewById(R.id.editTextDate).performClick();
        // Tapping the date opens no DatePickerDialog for a non-member.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        shadowOf(detail).clickMenuItem(R.id.menu_participer);
        attendre(() -> detail.isFinishing());
        assertEquals("Demande de participation enregistrée", ShadowToast.getTextOfLatestToast());
        // A private event records the request as "en attente".
        assertEquals("en attente", new TestParticipation().execute(prive.getId_evenement(), id).get());
        attendre(() -> Gcm.envoyes.stream().anyMatch(p -> p.terminal().equals("terminal-" + crea) && p.type_notif().equals("1")));

        DetailEvenement encore = detail(prive);
        shadowOf(encore).clickMenuItem(R.id.menu_participer);
        // A second request is refused with a message, and the screen stays open.
        assertTrue(message().contains("en attente de validation"));
        assertFalse(encore.isFinishing());

        DetailEvenement marche = detail(publique);
        shadowOf(marche).clickMenuItem(R.id.menu_participer);
        attendre(() -> marche.isFinishing());
        // A public event accepts at once, giving "ok" without any step by the creator.
        assertEquals("ok", new TestParticipation().execute(publique.getId_evenement(), id).get());
    }

    @Test
    public void leParticipantAccepteVoitLeLieuSansLeModifier() throws Exception {
        String crea = utilisateur(pseudoNeuf("crea"));
        Evenement event = evenement(crea, "Chorale", 2, 47.2, -1.55, false);
        String id = connecte(pseudoNeuf("choriste"));
        participantAccepte(event, id);

        DetailEvenement detail = detail(event);
        Menu menu = shadowOf(detail).getOptionsMenu();
        // An accepted participant gets the comments item but not modifier.
        assertNotNull(menu.findItem(R.id.menu_commentaires));
        assertNull(menu.findItem(R.id.menu_modifier));
        assertNull(((EditText) detail.findViewById(R.id.editTextTitre)).getKeyListener());
        shadowOf(detail).clickMenuItem(R.id.menu_participer);
        // Asking again tells them they already take part.
        assertEquals("Vous participez déjà à l'événement", message());

        detail.findViewById(R.id.buttonModifierLieu).performClick();
        MapModification carte = suivante(detail, MapModification.class);
        // The map opens for viewing only: its validate button is GONE.
        assertEquals(View.GONE, carte.findViewById(R.id.buttonValiderLieu).getVisibility());
    }
}
