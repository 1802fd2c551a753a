/*
 * Checks the settings screen against the server. ouvrir connects a new user, registers with
 * GCMRegistrar, sends the registration id and turns comment notifications off before opening
 * Parametres, so the screen loads known values. ouvrir sets id, which serveur reads, so ouvrir
 * must run first in each test. In SelectInfoNotif's list, the tests read the three notification
 * choices at indexes 0 to 2, the terminal at 3 and the main switch at 4.
 */
package com.example.mivivik.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.example.mivivik.AvecServeur;
import com.example.mivivik.bdd.EnregistrerTerminal;
import com.example.mivivik.bdd.NotifCommentaire;
import com.example.mivivik.bdd.SelectInfoNotif;
import com.google.android.gcm.GCMRegistrar;
import com.mivivik.app.GCMIntentService;
import com.mivivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParametresTest extends AvecServeur {

    private String id;

    private Parametres ouvrir() throws Exception {
        id = connecte(pseudoNeuf("hugo"));
        GCMRegistrar.register(RuntimeEnvironment.getApplication(), GCMIntentService.SENDER_ID);
        new EnregistrerTerminal().execute(GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()), id).get();
        // With comments set to "0" here, the comment box must load unchecked while the other boxes
        // load checked.
        new NotifCommentaire().execute(id, "0").get();
        return Robolectric.buildActivity(Parametres.class).setup().get();
    }

    private List<String> serveur() throws Exception {
        return new SelectInfoNotif().execute(id).get();
    }

    @Test
    public void lesCasesChargentEtEnregistrentLesReglagesDuServeur() throws Exception {
        Parametres ecran = ouvrir();
        CheckBox demandes = ecran.findViewById(R.id.checkBoxDemandesParticipation);
        CheckBox commentaires = ecran.findViewById(R.id.checkBoxCommentaires);
        assertTrue(((CheckBox) ecran.findViewById(R.id.checkBoxActiverNotif)).isChecked());
        assertTrue(demandes.isChecked());
        assertFalse(commentaires.isChecked());

        // The three clicks flip the loaded values, after which the server's first three entries
        // must read "0", "0", "1".
        commentaires.performClick();
        demandes.performClick();
        ((CheckBox) ecran.findViewById(R.id.checkBoxTraitementParticipation)).performClick();
        assertEquals(List.of("0", "0", "1"), serveur().subList(0, 3));

        ((SeekBar) ecran.findViewById(R.id.seekBarVitesse)).setProgress(51);
        // Setting the progress to 51 must store vitesseAnimation as 5000, which pins the mapping
        // the screen applies.
        assertEquals(5000, PreferenceManager.getDefaultSharedPreferences(ecran).getInt("vitesseAnimation", 0));
    }

    @Test
    public void laCasePrincipaleDesabonneEtReabonneLeTerminal() throws Exception {
        Parametres ecran = ouvrir();
        CheckBox activer = ecran.findViewById(R.id.checkBoxActiverNotif);
        CheckBox demandes = ecran.findViewById(R.id.checkBoxDemandesParticipation);

        // Unchecking the main box unregisters from GCM, disables the sub-boxes and leaves "" at
        // index 3 and "0" at index 4. Checking it again re-registers; the test waits for the
        // sub-box to be re-enabled, then expects the new registration id and "1".
        activer.performClick();
        assertFalse(GCMRegistrar.isRegistered(ecran));
        assertFalse(demandes.isEnabled());
        assertEquals("", serveur().get(3));
        assertEquals("0", serveur().get(4));

        activer.performClick();
        attendre(() -> demandes.isEnabled());
        assertEquals(GCMRegistrar.getRegistrationId(ecran), serveur().get(3));
        assertEquals("1", serveur().get(4));
    }

    @Test
    public void sansReseauLaCasePrincipaleRevientAZero() throws Exception {
        Parametres ecran = ouvrir();
        CheckBox activer = ecran.findViewById(R.id.checkBoxActiverNotif);
        activer.performClick();
        // With the network cut between the two clicks, re-enabling cannot succeed. The box must
        // fall back to unchecked, the sub-box must stay disabled and the server must keep "0".
        sansReseau();
        activer.performClick();
        attendre(() -> !activer.isChecked());
        assertFalse(((CheckBox) ecran.findViewById(R.id.checkBoxDemandesParticipation)).isEnabled());
        assertEquals("0", serveur().get(4));
    }
}
