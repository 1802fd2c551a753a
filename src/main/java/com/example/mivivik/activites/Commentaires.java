/*
 * Lists the comments of one event and lets the user post a new one. The event comes as a
 * parcelable extra, and the user id comes from the shared preferences. Comments are fetched on a
 * plain worker thread, which stores them in listeCommentaires and signals a Handler. The Handler
 * runs on the main thread, where it builds the adapter and dismisses the progress dialog.
 * onRefresh repeats the same fetch, both for a swipe and after each send, and also stops the swipe
 * indicator.
 */
package com.example.mivivik.activites;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.mivivik.bdd.EcrireCommentaire;
import com.example.mivivik.bdd.EnvoyerCommentaire;
import com.example.mivivik.utilitaire.ArrayCommentaireAdapter;
import com.example.mivivik.utilitaire.Commentaire;
import com.example.mivivik.utilitaire.Evenement;
import com.mivivik.app.R;

import java.util.List;

public class Commentaires extends Activity implements SwipeRefreshLayout.OnRefreshListener{

	List<Commentaire> listeCommentaires;
	ListView listeView;
	Button envoyer;
	EditText comment ;
	ProgressDialog progress;
	Evenement event ;
	SharedPreferences preferences;
	String idUti;
	Context ctx;
	SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_commentaires);


		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);

		String name = "Commentaires";

		getActionBar().setIcon(R.drawable.ic_action_mivivik_logo);
		getActionBar().setTitle(name);

		listeView = (ListView) findViewById(R.id.listViewComm);

		comment = (EditText) findViewById(R.id.editTextComm);
		envoyer = (Button) findViewById(R.id.buttonEnvoyer);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		ctx = this;
		// The launching intent must carry a parcelable under "event"; without extras, getExtras()
		// is null and onCreate fails here.
		event = getIntent().getExtras().getParcelable("event");
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		idUti = preferences.getString("id_user", "");

		// This blocking spinner stays up until the first load's handler dismisses it.
		progress = ProgressDialog.show(this, "", "Chargement en cours");


		final Commentaire unCommentaire = new Commentaire();

		// The Handler is made on the main thread, so handleMessage runs there and may touch views.
		// The send button gets its listener only after the first load, so taps before that do
		// nothing.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				progress.dismiss();

				ArrayCommentaireAdapter adapter = new ArrayCommentaireAdapter(
						getApplicationContext(), listeCommentaires);

				listeView.setAdapter(adapter);

				envoyer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EcrireCommentaire ecrire = new EcrireCommentaire();
						EnvoyerCommentaire notif = new EnvoyerCommentaire();

						// The arguments are event id, user id, then the text. The text is read
						// before the field is cleared below.
						ecrire.execute(event.getId_evenement(),idUti, comment.getText().toString());
						
						//Appel à la notification
						notif.execute(idUti, event.getId_evenement());

						comment.setText("");

						// Reloads off the UI thread; the tasks run in order, so the list holds the new comment
						onRefresh();

					}
					
				});
				
			}
		};

		// The load runs off the main thread. listeCommentaires is written here, and the message
		// sent afterwards is what lets the handler read it.
		new Thread(new Runnable() {
			public void run() {
				listeCommentaires = unCommentaire.getCommentaires(event.getId_evenement());

				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Uses a fresh Handler and thread each time. Its handler also calls progress.dismiss() and
	 * switches off the swipe spinner once the list is rebuilt.
	 */
	@Override
	public void onRefresh() {
		
		final Commentaire unCommentaire = new Commentaire();
		
				final Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {

						progress.dismiss();

						ArrayCommentaireAdapter adapter = new ArrayCommentaireAdapter(
								getApplicationContext(), listeCommentaires);

						listeView.setAdapter(adapter);
						
						mSwipeRefreshLayout.setRefreshing(false);
					}
				};
		
				new Thread(new Runnable() {
					public void run() {
						listeCommentaires = unCommentaire.getCommentaires(event.getId_evenement());
		
						handler.sendEmptyMessage(0);
					}
				}).start();
	}

	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			break;

		}

		// Returns false even when the home item closed the screen.
		return false;
	}

}
