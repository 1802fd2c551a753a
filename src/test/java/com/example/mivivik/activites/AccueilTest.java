/*
 * Tests the home screen Accueil against the server that AvecServeur provides. It covers the
 * greeting and logo animation, the menu's seven rows with their badges and targets, and logout.
 * Each test writes the default SharedPreferences before building Accueil, because the asserted
 * state is read at setup. Dialogs and started activities are inspected through Robolectric
 * shadows.
 */
package com.example.mivivik.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mivivik.AvecServeur;
import com.example.mivivik.bdd.EnregistrerTerminal;
import com.example.mivivik.bdd.SelectInfoNotif;
import com.google.android.gcm.GCMRegistrar;
import com.mivivik.app.GCMIntentService;
import com.mivivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccueilTest extends AvecServeur {

    /**
     * Sends a lone ACTION_DOWN at (1, 1). Each call is one touch, so two calls toggle the logo
     * twice.
     */
    private static void toucher(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void accueilSalueEtLeLogoSArreteEtRepartAuToucher() throws Exception {
        connecte("lea");
        // A bare Activity serves only as a Context. The default preferences are app-wide, so the
        // Accueil built next reads the same file.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Robolectric.buildActivity(Activity.class).get());
        // commit writes synchronously, so the value exists before Accueil's setup reads it.
        prefs.edit().putInt("vitesseAnimation", 3000).commit();
        Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();

        assertTrue(((TextView) accueil.findViewById(R.id.textViewBienvenue)).getText().toString().startsWith("Bienvenue lea"));
        View logo = accueil.findViewById(R.id.ImageViewGif);
        assertEquals(3000, logo.getAnimation().getDuration());
        // The first touch is expected to clear the animation. The second should restart it with
        // the same 3000 ms taken from vitesseAnimation.
        toucher(logo);
        assertNull(logo.getAnimation());
        toucher(logo);
        assertNotNull(logo.getAnimation());
        assertEquals(3000, logo.getAnimation().getDuration());
    }

    @Test
    public void chaqueEntreeDuMenuOuvreSonEcranEtPorteSesBadges() throws Exception {
        connecte("marc");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Robolectric.buildActivity(Activity.class).get());
        // Row 1 is expected to add two counters for the user's events: mes_evenements_demande7 = 2
        // plus commentaire_admin_8 = 1 gives "+3". je_participe_9 = 4 shows on row 3 as "+4".
        prefs.edit().putInt("mes_evenements_demande7", 2).putInt("commentaire_admin_8", 1).putInt("je_participe_9", 4).commit();
        Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();
        ListView menu = accueil.findViewById(R.id.menu_elements);
        // Six screens sit at positions 0 to 5, and logout is at 6.
        assertEquals(7, menu.getAdapter().getCount());

        TextView badgeMesEvenements = menu.getAdapter().getView(1, null, menu).findViewById(R.id.notif);
        TextView badgeJeParticipe = menu.getAdapter().getView(3, null, menu).findViewById(R.id.notif);
        assertEquals("+3", badgeMesEvenements.getText().toString());
        assertEquals("+4", badgeJeParticipe.getText().toString());
        // Row 1's view, still showing "+3", is passed as convertView for row 0. The adapter must
        // reset the badge to "", or a stale count would carry into recycled rows.
        View recyclee = menu.getAdapter().getView(0, menu.getAdapter().getView(1, null, menu), menu);
        assertEquals("Rechercher", ((TextView) recyclee.findViewById(R.id.name)).getText().toString());
        assertEquals("", ((TextView) recyclee.findViewById(R.id.notif)).getText().toString());

        Class<?>[] ecrans = { Recherche_Evenement.class, MesEvenements.class, Creer_event.class, JeParticipe.class,
                Compte.class, Parametres.class };
        for (int i = 0; i < ecrans.length; i++) {
            // Clicks with a null view; position and id are both i.
            menu.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            assertEquals(ecrans[i].getName(), shadowOf(accueil).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void laDeconnexionDesabonneLeTerminalEtVideLesPreferences() throws Exception {
        String id = connecte("zoe");
        Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();
        // Registers the device and stores its registration id on the server for this user. get()
        // blocks until the task ends, so the terminal exists before logout.
        GCMRegistrar.register(accueil, GCMIntentService.SENDER_ID);
        new EnregistrerTerminal().execute(GCMRegistrar.getRegistrationId(accueil), id).get();

        ListView menu = accueil.findViewById(R.id.menu_elements);
        // Position 6 is the logout row, which asks for confirmation first.
        menu.performItemClick(null, 6, 6);
        AlertDialog confirmation = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Voulez-vous vraiment vous déconnecter ?", shadowOf(confirmation).getMessage().toString());
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        suivante(accueil, Connexion.class);
        assertFalse(GCMRegistrar.isRegistered(accueil));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(accueil).contains("id_user"));
        // Index 3 of SelectInfoNotif's result holds the stored terminal; ConnexionTest compares it
        // with the registration id. An empty string here means logout removed it on the server.
        assertEquals("", new SelectInfoNotif().execute(id).get().get(3));
    }
}
