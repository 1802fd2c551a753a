/*
 * Handles push messages from the GCM client library: each incoming message bumps a global
 * notification counter and, depending on its type, a per-event counter in the default shared
 * preferences. It then posts a system notification that opens SplashScreen when tapped and briefly
 * wakes the screen. The global counter also serves as the notification ID, so counting and posting
 * are tied together. Registration, unregistration and error callbacks do nothing with their
 * arguments.
 */
package com.mivivik.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.example.mivivik.activites.SplashScreen;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.Timer;
import java.util.TimerTask;

public class GCMIntentService extends GCMBaseIntentService {
 
   /**
    * Passed to the base class through the constructor, which uses it when registering with GCM.
    */
   public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; //Project Id added here  
   private static final String TAG = "GCM Tutorial::Service";
 
   public GCMIntentService() {
      super(SENDER_ID);
   }
 
   @Override
   public void onRegistered(Context context, String registrationId) {
      //On va devoir utiliser l'id d'enregistrement: sert à identifier ce device pour envoyer des messages vers ce telephone
    }
 
    @Override
    public void onUnregistered(Context context, String registrationId) {
       //le device a été désinscrit: plus besoin de garder l'id d'enregistrement
    }
 
    @Override
    public void onMessage(Context context, Intent data) {
 	   // All counters live in the app-wide default preferences, so other screens can read and
 	   // reset them by the same keys.
 	   SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
       String message = data.getStringExtra("message");
       String type_notif = data.getStringExtra("type_notif");
       String id_event = data.getStringExtra("id_event");
       
       //on arrive dans cette page donc il y a une notification on augmente le nombre de notifications
       if(!sharedPreferences.contains("compteurNotif")){
    	   // First message ever: the key is absent, so the counter starts at 1 instead of being
    	   // incremented from a default.
    	   sharedPreferences.edit().putInt("compteurNotif", 1).commit(); //on init le compteur à 1
       }else{
    	   // Read-increment-write; commit() is synchronous, so the notify call below sees the new
    	   // value, e.g. stored 3 becomes 4.
    	   int compteurNotif = sharedPreferences.getInt("compteurNotif", 0);
    	   compteurNotif++;
    	   sharedPreferences.edit().putInt("compteurNotif", compteurNotif).commit();
       }
       
       //On ajoute une notification à la page mes événements
       if(type_notif.equals("1")){
    	   // Type "1" keys are built by appending the event ID, e.g. id_event "42" gives
    	   // "mes_evenements_demande42" with no separator.
    	   if(!sharedPreferences.contains("mes_evenements_demande"+id_event)){
        	   sharedPreferences.edit().putInt("mes_evenements_demande"+id_event, 1).commit(); //on init le compteur à 1
           }else{
        	   int nbNotif = sharedPreferences.getInt("mes_evenements_demande"+id_event, 0);
        	   nbNotif++;
        	   sharedPreferences.edit().putInt("mes_evenements_demande"+id_event, nbNotif).commit();
           }
       
       }
       
       //On ajoute une notification à la page je participe&ça m'intéresse
       if(type_notif.equals("2")){
    	   // Type "2" uses the "je_participe_" prefix followed by the event ID, with the same
    	   // start-at-1-then-increment rule.
    	   if(!sharedPreferences.contains("je_participe_"+id_event)){
        	   sharedPreferences.edit().putInt("je_participe_"+id_event, 1).commit(); //on init le compteur à 1
           }else{
        	   int nbNotif = sharedPreferences.getInt("je_participe_"+id_event, 0);
        	   nbNotif++;
        	   sharedPreferences.edit().putInt("je_participe_"+id_event, nbNotif).commit();
           }
       }
       
       if(type_notif.equals("3")){
    	   // The creator ID is only read for type "3", where it decides which of two per-event
    	   // counters to bump.
    	   String id_createur = data.getStringExtra("id_createur");
    	   //si je suis le créateur
    	   if(id_createur.equals(sharedPreferences.getString("id_user",""))){
    	   		// The message's creator matches the stored user ID, so the comment counter on the
    	   		// creator side is raised.
    	   		if(!sharedPreferences.contains("commentaire_admin_"+id_event)){
    	   			sharedPreferences.edit().putInt("commentaire_admin_"+id_event, 1).commit(); //on init le compteur à 1
    	   		}else{
    	   			int nbNotif = sharedPreferences.getInt("commentaire_admin_"+id_event, 0);
    	   			nbNotif++;
    	   			sharedPreferences.edit().putInt("commentaire_admin_"+id_event, nbNotif).commit();
    	   		}
    	   }else{
    		   // Any other user, including one with no stored ID (compared against ""), gets the
    		   // participant-side counter.
    		   if(!sharedPreferences.contains("commentaire_particip_"+id_event)){
    	   			sharedPreferences.edit().putInt("commentaire_particip_"+id_event, 1).commit(); //on init le compteur à 1
    	   		}else{
    	   			int nbNotif = sharedPreferences.getInt("commentaire_particip_"+id_event, 0);
    	   			nbNotif++;
    	   			sharedPreferences.edit().putInt("commentaire_particip_"+id_event, nbNotif).commit();
    	   		}
    	   }
       }
       
       // The notification always launches SplashScreen; FLAG_UPDATE_CURRENT reuses the pending
       // intent for request code 0 and updates its extras.
       Intent intent = new Intent(context, SplashScreen.class);
       PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
       @SuppressWarnings("deprecation")
       Notification notification = new Notification.Builder(this)
            .setSmallIcon(R.drawable.mivivik_logo_accueil)
            .setWhen(System.currentTimeMillis())
            .setContentTitle("Meet U")
            .setContentText(message)
            .setContentIntent(pIntent)
            .setLights(Color.BLUE, 200, 200)
            .setVibrate(new long[] { 0, 200, 100, 200, 100, 200 })
            .getNotification();
       
	   // Removes the notification from the shade once the user taps it.
	   notification.flags |= Notification.FLAG_AUTO_CANCEL;     
       NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
       // Using the global counter as the ID gives every message a new ID, so the third message (ID
       // 3) appears beside earlier ones instead of replacing them.
       mNotificationManager.notify(sharedPreferences.getInt("compteurNotif",0) /* ID of notification */, notification);

       
       
       PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
       // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, not only keeping it on.
       final PowerManager.WakeLock mWakelock = pm.newWakeLock(
    		   PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "GCM_PUSH");
       mWakelock.acquire();
       Timer timer = new Timer();
       TimerTask task = new TimerTask() {

           @Override
           public void run() {
               mWakelock.release();
           }
       };
       // The lock is released on the timer's thread 5000 ms later.
       timer.schedule(task, 5000);
   }
 
   @Override
   public void onError(Context context, String errorId) {
 
 
   }
 
}
