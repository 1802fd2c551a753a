package com.example.mivivik.activites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.example.mivivik.bdd.DesabonnerTerminal;
import com.example.mivivik.bdd.EnregistrerTerminal;
import com.example.mivivik.bdd.Notif;
import com.example.mivivik.bdd.NotifCommentaire;
import com.example.mivivik.bdd.NotifDemandeParticipation;
import com.example.mivivik.bdd.NotifTraitementParticipation;
import com.example.mivivik.bdd.SelectInfoNotif;
import com.google.android.gcm.GCMRegistrar;
import com.mivivik.app.GCMIntentService;
import com.mivivik.app.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Settings screen: the notification switches are stored server-side for the user, and the
 * background animation speed is stored in the default shared preferences.
 */
public class Parametres extends Activity {

	CheckBox activerNotif, demandesParticipation, traitementParticipation,
			commentaires;
	SeekBar vitesse;
	SharedPreferences preferences;
	String id_usr, notif_demande_participation, notif_traitement_participation,
			notif_commentaire, notif_id_terminal, notif;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parametres);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		String title = "Paramètres";
		getActionBar().setTitle(title);
		context = this;
		getActionBar().setIcon(R.drawable.ic_action_mivivik_logo);

		vitesse = (SeekBar) findViewById(R.id.seekBarVitesse);
		activerNotif = (CheckBox) findViewById(R.id.checkBoxActiverNotif);
		demandesParticipation = (CheckBox) findViewById(R.id.checkBoxDemandesParticipation);
		traitementParticipation = (CheckBox) findViewById(R.id.checkBoxTraitementParticipation);
		commentaires = (CheckBox) findViewById(R.id.checkBoxCommentaires);

		//recuperation de l'id de l'utilisateur 
		preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Empty string when no user id is stored; it is still sent as the id to every task below.
		id_usr = preferences.getString("id_user", "");
		//récupération des réglages de notification de l'utilisateur
		SelectInfoNotif infos = new SelectInfoNotif();
		// If the list comes back empty or the task fails, all five fields stay null, and the
		// terminal-id check below leaves every box unchecked.
		try {
			// Waits for the task's result. A non-empty list is read as at least five entries, in
			// this order: request, handling, comment, terminal id, master switch. For each switch,
			// "1" means on.
			ArrayList<String> tabNotif = infos.execute(new String[] { id_usr }).get();
			if (tabNotif.size() != 0) {
				notif_demande_participation = tabNotif.get(0);//notificaiton demande de participation
				notif_traitement_participation = tabNotif.get(1);//notificaiton traitement de participation
				notif_commentaire = tabNotif.get(2);//notificaiton commentaire
				notif_id_terminal = tabNotif.get(3);//id terminal
				notif = tabNotif.get(4);//activer notifications
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		//par défaut
		if (notif_id_terminal == null || notif_id_terminal.equals(""))
			activerNotif.setChecked(false);
		else {
			//notification de traitement de demande de participation activée
			if (notif_traitement_participation.equals("1"))
				traitementParticipation.setChecked(true);
			else
				traitementParticipation.setChecked(false);
			//notification de demande de participation activée
			if (notif_demande_participation.equals("1"))
				demandesParticipation.setChecked(true);
			else
				demandesParticipation.setChecked(false);
			//notification de commentaire activée
			if (notif_commentaire.equals("1"))
				commentaires.setChecked(true);
			else
				commentaires.setChecked(false);
			//activer notification
			if (notif.equals("1"))
				activerNotif.setChecked(true);
			else
				activerNotif.setChecked(false);
		}
		//si notifciation désactivé, griser les autres champs
		if (!activerNotif.isChecked()) {
			// Reached when the master switch is off, including when no terminal id is stored. The
			// three sub-options are disabled and tinted with activated_color.
			demandesParticipation.setEnabled(false);
			demandesParticipation.setTextColor(getResources().getColor(
					R.color.activated_color));
			traitementParticipation.setEnabled(false);
			traitementParticipation.setTextColor(getResources().getColor(
					R.color.activated_color));
			commentaires.setEnabled(false);
			commentaires.setTextColor(getResources().getColor(
					R.color.activated_color));

		}
		//action sur la checkBox activer notification
		activerNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// Listeners are attached only after the initial states are set above, so loading those
			// states sends no updates back to the server.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked) {
				// Runs on every toggle, before either branch.
				GCMRegistrar.checkDevice(context);
				GCMRegistrar.checkManifest(context);
				if (isChecked) {
					// Created here on the UI thread, so handleMessage runs there and may update
					// the checkboxes. The worker thread below never touches views.
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Registration failed: the box goes back off, whose listener unsubscribes
							if (!GCMRegistrar.isRegistered(context)) {
								activerNotif.setChecked(false);
								return;
							}
							//instancier les classes nécessaires à l'enregistrement
							EnregistrerTerminal enregistrer = new EnregistrerTerminal();
							// The master flag is set to "1", then the terminal is saved with the
							// registration id. That id is read only after registration has been
							// reported.
							Notif activation = new Notif();
							//enregistrer le terminal
							activation.execute(new String[] { id_usr, "1" });
							enregistrer
									.execute(new String[] {
											GCMRegistrar
													.getRegistrationId(context),
											id_usr });
							//activer les autres checkBox
							demandesParticipation.setEnabled(true);
							demandesParticipation
									.setTextColor(Color.BLACK);
							traitementParticipation.setEnabled(true);
							traitementParticipation
									.setTextColor(Color.BLACK);
							commentaires.setEnabled(true);
							commentaires.setTextColor(Color.BLACK);
						}
					};
					//passage en asynchrone
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Registration completes asynchronously. The loop polls every 100 ms,
							// and the handler message is sent once isRegistered returns true or
							// after 10 s.
							GCMRegistrar.register(Parametres.this,
									GCMIntentService.SENDER_ID);
							// Waits until the registration has been completed
							for (int essai = 0; essai < 100 && !GCMRegistrar.isRegistered(context); essai++) {
								try {
									Thread.sleep(100L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Sends message to the handler so that the checkboxes are
							// reenabled
							handler.sendEmptyMessage(0);
						}
					}).start();
				} else {
					//désactiovation 
					GCMRegistrar.unregister(context);
					//instantiation des classes
					DesabonnerTerminal desabonner = new DesabonnerTerminal();
					// Order here: unregister on the device, set the master flag to "0", then
					// remove this user's stored push id.
					Notif activation = new Notif();
					//update de la colone notification
					activation.execute(new String[] { id_usr, "0" });
					//suppression de l'identifiant du PUSH
					desabonner.execute(new String[] { id_usr });
					//griser les autres CheckBox
					demandesParticipation.setEnabled(false);
					demandesParticipation
							.setTextColor(getResources().getColor(
									R.color.activated_color));
					traitementParticipation.setEnabled(false);
					traitementParticipation
							.setTextColor(getResources().getColor(
									R.color.activated_color));
					commentaires.setEnabled(false);
					commentaires.setTextColor(getResources().getColor(
							R.color.activated_color));
				}
			}
		});
		demandesParticipation
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						//intancier la classe
						NotifDemandeParticipation demande = new NotifDemandeParticipation();
						//action sur la checkBox demande de participation
						if (isChecked) {
							// Each sub-option toggle sends the user id with "1" when checked and
							// "0" when unchecked, using a new task instance each time.
							demande.execute(new String[] { id_usr, "1" });
						} else {
							demande.execute(new String[] { id_usr, "0" });
						}
					}
				});
		traitementParticipation
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						//instantiation de la classe
						NotifTraitementParticipation traitement = new NotifTraitementParticipation();
						//action sur checkBox traitement de participation
						if (isChecked) {
							traitement.execute(new String[] { id_usr, "1" });
						} else {
							traitement.execute(new String[] { id_usr, "0" });
						}
					}
				});
		commentaires.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				//instantiation de la classe
				NotifCommentaire nCommentaire = new NotifCommentaire();
				//action sur la checkBox de commentaire
				if (isChecked) {
					nCommentaire.execute(new String[] { id_usr, "1" });
				} else {
					nCommentaire.execute(new String[] { id_usr, "0" });
				}
			}
		});
		//mettre la barre d3avancement à la vitesse de l'animation du fond des activités principales
		vitesse.setProgress(101 - preferences.getInt("vitesseAnimation", 8000) / 100);
		//action sur la seekBar
		vitesse.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Stored as (101 - progress) * 100 and read back above as 101 - value / 100. The
			// default 8000 shows as 21, and progress 21 stores 8000 again. Integer division makes
			// 8050 show as 21 too. Progress 1 stores 10000 and progress 100 stores 100, so moving
			// right lowers the stored value. Each change is committed at once.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				//modifier la vitesse de l'animation du fond des activités principales(variable de preference)
				preferences.edit()
						.putInt("vitesseAnimation", (101 - progress) * 100)
						.commit();
			}
		});
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Only the action-bar home item is handled, and it closes the screen; true is returned for
		// any item.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}
}
