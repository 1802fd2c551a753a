/*
 * Drives the sign-up screen as a user would: each test reaches Inscription from Connexion's
 * sign-up button, fills the form through remplir and clicks buttonConnect. It then checks the
 * screen that follows, the shared preferences, the toasts and what the server returns through the
 * bdd tasks. Usernames come from pseudoNeuf, and the waits, the network cut and the server setup
 * come from the helpers inherited from AvecServeur.
 */
package com.example.mivivik.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.example.mivivik.AvecServeur;
import com.example.mivivik.bdd.SelectInfoNotif;
import com.example.mivivik.bdd.Select_User;
import com.google.android.gcm.GCMRegistrar;
import com.mivivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InscriptionTest extends AvecServeur {

    /**
     * Clicks the sign-up button on a fully set up Connexion, so Inscription starts from whatever
     * intent Connexion builds rather than from a bare one.
     */
    private Inscription ouvrir() {
        Connexion connexion = Robolectric.buildActivity(Connexion.class).setup().get();
        connexion.findViewById(R.id.buttonInscription).performClick();
        return suivante(connexion, Inscription.class);
    }

    /**
     * Nom, prénom and the birth date are fixed, and only the four fields the validation cases vary
     * are parameters. Every call rewrites all seven fields, which lets one screen be reused across
     * several cases.
     */
    private void remplir(Inscription ecran, String pseudo, String mail, String mdp, String confirmation) {
        ((EditText) ecran.findViewById(R.id.editTextNom)).setText("Dupont");
        ((EditText) ecran.findViewById(R.id.editTextPrenom)).setText("Jeanne");
        ((EditText) ecran.findViewById(R.id.editTextMail)).setText(mail);
        ((EditText) ecran.findViewById(R.id.editTextPseudo)).setText(pseudo);
        ((EditText) ecran.findViewById(R.id.editTextMdp)).setText(mdp);
        ((EditText) ecran.findViewById(R.id.editTextMdpConfirm)).setText(confirmation);
        ((EditText) ecran.findViewById(R.id.editTextDate)).setText("2 janv. 1990");
    }

    @Test
    public void inscriptionEnregistreLUtilisateurEtOuvreAccueil() throws Exception {
        Inscription ecran = ouvrir();
        String pseudo = pseudoNeuf("jeanne");
        remplir(ecran, pseudo, "jeanne@exemple.fr", "secret", "secret");
        // The test waits for isFinishing instead of checking right after the click, which allows
        // the sign-up to complete asynchronously before Accueil is looked for.
        ecran.findViewById(R.id.buttonConnect).performClick();
        attendre(() -> ecran.isFinishing());

        suivante(ecran, Accueil.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ecran);
        // The id the server holds for this username must equal the stored id_user. Comment
        // notifications must default to "1", and the GCM registration id must reach the server,
        // where it sits at index 3 of SelectInfoNotif's list.
        String id = new Select_User().execute(pseudo).get();
        assertEquals(id, prefs.getString("id_user", ""));
        assertEquals(pseudo, prefs.getString("username", ""));
        assertEquals("1", prefs.getString("notif_commentaire", ""));
        assertEquals(GCMRegistrar.getRegistrationId(ecran), new SelectInfoNotif().execute(id).get().get(3));
    }

    @Test
    public void sansReseauLInscriptionAboutitSansTerminal() throws Exception {
        Inscription ecran = ouvrir();
        remplir(ecran, pseudoNeuf("jeanne"), "jeanne@exemple.fr", "secret", "secret");
        // The network is cut after filling but before the click, and sign-up must still reach
        // Accueil. notif_id_terminal must then be stored as the empty string: if the key were
        // absent, the null default would fail the assertion.
        sansReseau();
        ecran.findViewById(R.id.buttonConnect).performClick();
        attendre(() -> ecran.isFinishing());
        suivante(ecran, Accueil.class);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(ecran).getString("notif_id_terminal", null));
    }

    @Test
    public void chaqueErreurDuFormulaireDonneSonToast() throws Exception {
        Inscription ecran = ouvrir();
        String pris = pseudoNeuf("pris");
        // Creating the user pris first makes the first case hit the duplicate-username check.
        utilisateur(pris);

        // Each case clears one error and introduces the next: a taken username, a bad address,
        // mismatched passwords, then an empty field. Every assertion reads only the latest toast,
        // so a case that showed no toast would be judged on the previous toast.
        remplir(ecran, pris, "a@b.fr", "x", "x");
        ecran.findViewById(R.id.buttonConnect).performClick();
        assertEquals("Pseudo déjà utilisé!", ShadowToast.getTextOfLatestToast());

        remplir(ecran, pseudoNeuf("libre"), "pas-une-adresse", "x", "x");
        ecran.findViewById(R.id.buttonConnect).performClick();
        assertEquals("Adresse mail non valide", ShadowToast.getTextOfLatestToast());

        remplir(ecran, pseudoNeuf("libre"), "a@b.fr", "x", "y");
        ecran.findViewById(R.id.buttonConnect).performClick();
        assertEquals("Les champs mot de passe et confirmation sont différents", ShadowToast.getTextOfLatestToast());

        remplir(ecran, pseudoNeuf("libre"), "a@b.fr", "x", "x");
        ((EditText) ecran.findViewById(R.id.editTextPrenom)).setText("");
        ecran.findViewById(R.id.buttonConnect).performClick();
        assertEquals("Formulaire non valide, un des champs n'a pas été spécifié", ShadowToast.getTextOfLatestToast());
        // None of the four errors may close the screen.
        assertFalse(ecran.isFinishing());
    }
}
