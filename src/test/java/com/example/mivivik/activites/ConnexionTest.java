/*
 * Drives the login screen Connexion. A correct login stores the user id and notification settings
 * in preferences and opens Accueil. When the network is up, it also records the device's
 * registration id on the server. A wrong password leaves the screen open with a toast.
 */
package com.example.mivivik.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.example.mivivik.AvecServeur;
import com.example.mivivik.bdd.NotifCommentaire;
import com.example.mivivik.bdd.SelectInfoNotif;
import com.google.android.gcm.GCMRegistrar;
import com.mivivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnexionTest extends AvecServeur {

    /**
     * Fills both fields on a fresh screen and clicks. It returns at once, before the background
     * login answers.
     */
    private Connexion connecter(String pseudo, String mdp) {
        Connexion ecran = Robolectric.buildActivity(Connexion.class).setup().get();
        ((EditText) ecran.findViewById(R.id.editTextPseud)).setText(pseudo);
        ((EditText) ecran.findViewById(R.id.editTextMdp)).setText(mdp);
        ecran.findViewById(R.id.buttonConnect).performClick();
        return ecran;
    }

    @Test
    public void laConnexionGardeLUtilisateurEtSesReglagesPuisOuvreAccueil() throws Exception {
        String pseudo = pseudoNeuf("paul");
        String id = utilisateur(pseudo);
        // Sets the comment notification to "0" on the server, so the test can see the login copy
        // it into preferences. notif_demande_participation is left alone and expected as "1".
        new NotifCommentaire().execute(id, "0").get();

        Connexion ecran = connecter(pseudo, "mdp");
        // The screen finishing is the sign that login completed.
        attendre(() -> ecran.isFinishing());

        suivante(ecran, Accueil.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ecran);
        assertEquals(id, prefs.getString("id_user", ""));
        assertEquals("0", prefs.getString("notif_commentaire", ""));
        assertEquals("1", prefs.getString("notif_demande_participation", ""));
        // Index 3 of SelectInfoNotif is the stored terminal and must equal this device's
        // registration id.
        assertEquals(GCMRegistrar.getRegistrationId(ecran), new SelectInfoNotif().execute(id).get().get(3));
    }

    @Test
    public void sansReseauLaConnexionAboutitSansTerminal() throws Exception {
        String pseudo = pseudoNeuf("paul");
        String id = utilisateur(pseudo);
        // With no network the login still finishes, but no terminal is stored, so index 3 stays
        // "".
        sansReseau();
        Connexion ecran = connecter(pseudo, "mdp");
        attendre(() -> ecran.isFinishing());
        suivante(ecran, Accueil.class);
        assertEquals("", new SelectInfoNotif().execute(id).get().get(3));
    }

    @Test
    public void unMauvaisMotDePasseDonneLeToast() throws Exception {
        String pseudo = pseudoNeuf("paul");
        utilisateur(pseudo);
        Connexion ecran = connecter(pseudo, "faux");
        attendre(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Le pseudo ou le mot de passe n'est pas bon", ShadowToast.getTextOfLatestToast());
        // A rejected login keeps the screen open.
        assertFalse(ecran.isFinishing());
    }
}
