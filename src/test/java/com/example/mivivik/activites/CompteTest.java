/*
 * Checks the account screen Compte. Its fields are filled from the server record of the logged-in
 * user, and the validate menu item saves edits. An empty field is refused on the spot with a
 * toast.
 */
package com.example.mivivik.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.mivivik.AvecServeur;
import com.example.mivivik.utilitaire.Utilisateur;
import com.mivivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompteTest extends AvecServeur {

    @Test
    public void leCompteMontreLesDonneesDuServeurEtEnregistreLesModifications() throws Exception {
        String pseudo = pseudoNeuf("ines");
        String id = connecte(pseudo);
        Compte compte = Robolectric.buildActivity(Compte.class).setup().get();
        EditText nom = compte.findViewById(R.id.editTextNom);
        assertEquals("Nom", nom.getText().toString());
        assertEquals(pseudo + "@exemple.fr", ((EditText) compte.findViewById(R.id.editTextMail)).getText().toString());
        assertEquals("1990-01-02", ((EditText) compte.findViewById(R.id.editTextDate)).getText().toString());

        EditText mdp = compte.findViewById(R.id.editTextMdp);
        // The password field starts empty whatever is stored.
        assertEquals("", mdp.getText().toString());

        nom.setText("D'Arc");
        mdp.setText("mdp");
        shadowOf(compte).clickMenuItem(R.id.menu_valider_modif);
        // The save runs in the background and the toast appears once the server answers, so the
        // test waits for it rather than asserting at once.
        attendre(() -> "Modifications effectuées!".equals(ShadowToast.getTextOfLatestToast()));
        Utilisateur enregistre = new Utilisateur().getUtilisateur(id);
        assertEquals("D'Arc", enregistre.getNom());
        // Fields left untouched keep their value: the birth date read back is still 1990-01-02.
        assertEquals("1990-01-02", enregistre.getDateNaissance());
    }

    @Test
    public void unChampVideDonneLeToastEtNEnregistreRien() throws Exception {
        String id = connecte(pseudoNeuf("ines"));
        Compte compte = Robolectric.buildActivity(Compte.class).setup().get();
        ((EditText) compte.findViewById(R.id.editTextMail)).setText("");
        shadowOf(compte).clickMenuItem(R.id.menu_valider_modif);
        // Validation runs before any server call, so the toast is there without waiting. The
        // stored email keeps its @exemple.fr form.
        assertEquals("Formulaire non valide, un des champs n'a pas été spécifié", ShadowToast.getTextOfLatestToast());
        assertTrue(new Utilisateur().getUtilisateur(id).getEmail().endsWith("@exemple.fr"));
    }
}
