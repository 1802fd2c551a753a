/*
 * Follows push notifications end to end. A bdd task makes the server send a push, push takes the
 * one recorded in Gcm.envoyes for the receiving terminal, and livrer delivers it as a GCM
 * broadcast that starts GCMIntentService. The tests then check the posted notification, the
 * counters in the shared preferences and the badges the screens show. terminal gives each user a
 * distinct registration id, so pushes are found by terminal, and livrer writes id_user into prefs
 * to choose whose device receives.
 */
package com.mivivik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mivivik.AvecServeur;
import com.example.mivivik.activites.Accueil;
import com.example.mivivik.activites.DetailEvenement;
import com.example.mivivik.activites.JeParticipe;
import com.example.mivivik.activites.SplashScreen;
import com.example.mivivik.bdd.EcrireCommentaire;
import com.example.mivivik.bdd.EnregistrerParticipant;
import com.example.mivivik.bdd.EnregistrerTerminal;
import com.example.mivivik.bdd.EnvoyerCommentaire;
import com.example.mivivik.bdd.EnvoyerNotifAccept;
import com.example.mivivik.bdd.EnvoyerParticipation;
import com.example.mivivik.bdd.NotifCommentaire;
import com.example.mivivik.utilitaire.Evenement;
import com.google.android.gcm.GCMBaseIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import serveur.Gcm;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest extends AvecServeur {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** The push that the server sent to this terminal, once it is there. */
    private static Gcm.Push push(String terminal) {
        // Returns the first push in Gcm.envoyes for the terminal once one is there.
        attendre(() -> Gcm.envoyes.stream().anyMatch(p -> p.terminal().equals(terminal)));
        return Gcm.envoyes.stream().filter(p -> p.terminal().equals(terminal)).findFirst().get();
    }

    /** Delivers the push to the app as GCM does, on the device of the user id_user: the broadcast, then the service it started. */
    private void livrer(Gcm.Push push, String id_user) {
        // id_user is written before the broadcast so the push is handled as on that user's device.
        prefs.edit().putString("id_user", id_user).commit();
        Application app = RuntimeEnvironment.getApplication();
        // Counting the notifications before delivery lets the wait below detect the new one even
        // when notifications were posted earlier.
        int avant = notifications().size();
        // The push's fields travel as extras under the names the app reads, and the category is
        // the app's package, as GCM broadcasts carry it.
        app.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_RECEIVE).addCategory(app.getPackageName()).putExtra("message", push.message())
                .putExtra("type_notif", push.type_notif()).putExtra("id_event", push.id_event()).putExtra("id_createur", push.id_createur()));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the service start without running the service, so the recorded
        // intent must target GCMIntentService before it is handed to a service built by hand.
        Intent demarre = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), demarre.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, demarre).create().startCommand(0, 1);
        // startCommand passes the intent to the service, and the test then waits for a new
        // notification rather than assuming the handling is done on return.
        attendre(() -> notifications().size() > avant);
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    private static Notification derniereNotification() {
        // Returns the last posted notification; it fails if none was posted.
        return notifications().get(notifications().size() - 1);
    }

    private static String terminal(String id) throws Exception {
        // The made-up registration id is "terminal-" plus the user id, so for user 42 it is
        // terminal-42.
        new EnregistrerTerminal().execute("terminal-" + id, id).get();
        return "terminal-" + id;
    }

    @Test
    public void uneDemandeDeParticipationNotifieLeCreateurEtMarqueMesEvenements() throws Exception {
        String crea = utilisateur(pseudoNeuf("crea"));
        String terminalCrea = terminal(crea);
        Evenement event = evenement(crea, "Vernissage", 2, 4, 4, false);
        String demandeur = utilisateur(pseudoNeuf("demandeur"));
        new EnregistrerParticipant().execute(event.getId_evenement(), demandeur).get();
        // The demandeur's request goes to crea, so the push reaches crea's terminal. Delivering it
        // must count one notification and one request for the event, name the event, open
        // SplashScreen when tapped and show "+1" on row 1 of Accueil's menu.
        new EnvoyerParticipation().execute(event.getId_evenement(), demandeur, crea).get();

        livrer(push(terminalCrea), crea);
        assertEquals(1, prefs.getInt("compteurNotif", 0));
        assertEquals(1, prefs.getInt("mes_evenements_demande" + event.getId_evenement(), 0));
        Notification notification = derniereNotification();
        assertTrue(shadowOf(notification).getContentText().toString().contains("Vernissage"));
        Intent ouverture = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), ouverture.getComponent().getClassName());

        Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();
        ListView menu = accueil.findViewById(R.id.menu_elements);
        assertEquals("+1", ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.notif)).getText().toString());
    }

    @Test
    public void uneReponseNotifieLeParticipantEtMarqueJeParticipe() throws Exception {
        String crea = utilisateur(pseudoNeuf("crea"));
        Evenement event = evenement(crea, "Atelier poterie", 2, 4, 4, false);
        String participant = utilisateur(pseudoNeuf("participant"));
        String terminalParticipant = terminal(participant);
        // The participant is accepted before EnvoyerNotifAccept sends the answer. Delivering it
        // must set je_participe_ for the event and put "+1" on the first JeParticipe row.
        participantAccepte(event, participant);
        new EnvoyerNotifAccept().execute(event.getId_evenement(), participant).get();

        livrer(push(terminalParticipant), participant);
        assertEquals(1, prefs.getInt("je_participe_" + event.getId_evenement(), 0));
        JeParticipe ecran = Robolectric.buildActivity(JeParticipe.class).setup().get();
        ListView liste = ecran.findViewById(R.id.listViewJeParticipe);
        attendre(() -> liste.getAdapter() != null);
        assertEquals("+1", ((TextView) liste.getAdapter().getView(0, null, liste).findViewById(R.id.eventNotif)).getText().toString());
    }

    @Test
    public void unCommentaireNotifieLesAutresSelonLeurReglageEtMarqueLeDetail() throws Exception {
        String crea = utilisateur(pseudoNeuf("crea"));
        String terminalCrea = terminal(crea);
        Evenement event = evenement(crea, "Club de lecture", 2, 4, 4, false);
        String auteur = utilisateur(pseudoNeuf("auteur"));
        String silencieux = utilisateur(pseudoNeuf("silencieux"));
        String terminalAuteur = terminal(auteur);
        String terminalSilencieux = terminal(silencieux);
        // The silent user turns comment notifications off with "0". Since the author is left out
        // as well, only the creator's terminal may receive the type "3" push for this comment.
        new NotifCommentaire().execute(silencieux, "0").get();
        for (String id : new String[] { auteur, silencieux }) {
            participantAccepte(event, id);
        }
        new EcrireCommentaire().execute(event.getId_evenement(), auteur, "Quel livre ?").get();
        new EnvoyerCommentaire().execute(auteur, event.getId_evenement()).get();

        Gcm.Push push = push(terminalCrea);
        assertEquals("3", push.type_notif());
        assertEquals(crea, push.id_createur());
        assertTrue(Gcm.envoyes.stream().noneMatch(p -> p.terminal().equals(terminalAuteur) || p.terminal().equals(terminalSilencieux)));

        // Delivered to the creator, the push sets commentaire_admin_ for the event.
        // DetailEvenement's comment action view must then show "1" and be visible.
        livrer(push, crea);
        assertEquals(1, prefs.getInt("commentaire_admin_" + event.getId_evenement(), 0));
        DetailEvenement detail = detail(event);
        View bulle = shadowOf(detail).getOptionsMenu().findItem(R.id.menu_commentaires).getActionView();
        assertEquals("1", ((TextView) bulle.findViewById(R.id.commentCPT)).getText().toString());
        assertEquals(View.VISIBLE, bulle.findViewById(R.id.commentCPT).getVisibility());
    }
}
