/*
 * Shows the connected user's events in one ListView under three tabs (past, today, future). Each
 * list is loaded on a background thread, which then messages a Handler that rebuilds the adapter
 * on the UI thread. The tabs host activities that only set a layout, so the list shown is always
 * whatever was last loaded into listeEvent. A long press records the row in indiceSelection, and
 * the "Supprimer" action deletes that event, clears its preference keys and reloads the current
 * tab's list. Tapping a row opens DetailEvenement with request code 2, and coming back re-binds
 * the current list.
 */
package com.example.mivivik.activites;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mivivik.bdd.SupprimerEvenement;
import com.example.mivivik.bdd.SupprimerToutesParticipations;
import com.example.mivivik.utilitaire.ArrayEvenementAdapter;
import com.example.mivivik.utilitaire.Evenement;
import com.mivivik.app.R;

import java.util.List;

public class MesEvenements extends TabActivity {
	/**
	 * User id read from the default preferences under "id_user" (empty string when absent); every
	 * Evenement query receives it.
	 */
	String idUti;
	SharedPreferences preferences;
	ListView listeEvenements;
	ProgressDialog progress;
	TabHost tabHost;
	Context context;
	Evenement event;
	/**
	 * Shared between worker threads and the UI: each load replaces it, and the adapters, the
	 * context menu header and the delete threads all index into whatever it holds at that moment.
	 */
	List<Evenement> listeEvent;
	/**
	 * Position of the last long-pressed row; set in onCreateContextMenu and read by the delete
	 * threads to find the event to remove.
	 */
	int indiceSelection;
	float lastX;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mes_evenements);
		listeEvenements=(ListView)findViewById(R.id.listViewEvent);		

		// Enregistre le menu qui va apparaitre lors d'un clic long sur une liste
		registerForContextMenu(listeEvenements);
		
		// Starts at row 0 until a long press sets a real position.
		indiceSelection=0;
	
		context=this;
		tabHost=getTabHost();

		TabHost.TabSpec spec;
		Intent intent;
		View tabIndicator;
		
		//Ajoute l'onglet évenements passés
		intent = new Intent().setClass(this, OngletEvenementPasse.class);
		// attachToRoot is false so the inflated view is not added to the tab widget directly; it
		// becomes the tab's indicator through setIndicator below.
		tabIndicator = LayoutInflater.from(this).inflate(R.layout.mivivik_tab_indicator_holo, tabHost.getTabWidget(), false);	
		((TextView) tabIndicator.findViewById(android.R.id.title)).setText("Evenements passés");
		getActionBar().setIcon(R.drawable.ic_action_mivivik_logo);
		// The tag equals the visible title, and onTabChanged compares tabId against these exact
		// strings, so renaming a tag means changing that comparison too.
		spec= tabHost.newTabSpec("Evenements passés").setIndicator(tabIndicator).setContent(intent);
		tabHost.addTab(spec);
				
		// Ajoute l'onglet évenements du jour
		intent = new Intent().setClass(this, OngletEvenementDuJour.class);
		tabIndicator = LayoutInflater.from(this).inflate(R.layout.mivivik_tab_indicator_holo, tabHost.getTabWidget(), false);	
		((TextView) tabIndicator.findViewById(android.R.id.title)).setText("Evenements du jour");
		spec= tabHost.newTabSpec("Evenements du jour").setIndicator(tabIndicator).setContent(intent);
		tabHost.addTab(spec);
		
		// Makes "today" (index 1) current once it exists; indices 0, 1, 2 mean past, today,
		// future, matching the getCurrentTab checks in onMenuItemSelected. The change listener is
		// only registered further down, so this selection fires no load, which is why the first
		// load is started explicitly below.
		tabHost.setCurrentTab(1);
		
		// Ajout de l'onglet évenements futurs
		intent = new Intent().setClass(this, OngletEvenementFutur.class);
		tabIndicator = LayoutInflater.from(this).inflate(R.layout.mivivik_tab_indicator_holo, tabHost.getTabWidget(), false);	
		((TextView) tabIndicator.findViewById(android.R.id.title)).setText("Evenements futurs");
		spec= tabHost.newTabSpec("Evenements futurs").setIndicator(tabIndicator).setContent(intent);
		tabHost.addTab(spec);
	
		getActionBar().setDisplayHomeAsUpEnabled(true);getActionBar().setHomeButtonEnabled(true);

		String titre = "Mes événements";
		getActionBar().setTitle(titre);
			
		//Récupération du contenu du fichier de préférence et récupération de l'id de l'utilisateur connecté
		preferences = PreferenceManager.getDefaultSharedPreferences(MesEvenements.this);
        // An empty default lets the queries run even when no user id has been saved.
        idUti=preferences.getString("id_user", "");

        // Shown before the worker starts and dismissed by the handler once the list has arrived.
        progress = ProgressDialog.show(MesEvenements.this, "", "Chargement en cours");

		// Created on the UI thread, so handleMessage runs there and may touch views; the worker
		// only assigns listeEvent and then posts an empty message.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progress.dismiss();
				ArrayAdapter<String> adapter = new ArrayEvenementAdapter(getApplicationContext(), listeEvent);
				listeEvenements.setAdapter(adapter);
				// An empty result still gets an (empty) adapter, and an alert tells the user there
				// is nothing today.
				if (listeEvent.size()==0){
					final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
					alertDialog.setTitle("Alerte");
					alertDialog.setMessage("Pas d'événements programmés aujourd'hui");
					 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int which) {
				        	 alertDialog.cancel();
				         }
				      });	
					 alertDialog.show();
					 // The platform's title divider id is looked up by name at runtime and
					 // recoloured to the app colour; this runs after show(), once the dialog's
					 // layout has been installed.
					 int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
					 View divider = alertDialog.findViewById(dividerId);
					 divider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
				}

			}
		};

		// The query runs off the UI thread; listeEvent is assigned before the message is sent, so
		// the handler reads the new list.
		new Thread(new Runnable() {
			public void run() {
				event = new Evenement();
				listeEvent = event.getEvenementsDuJour(idUti);
				handler.sendEmptyMessage(0);
			}
		}).start();

		// Each tab switch shows the progress dialog, starts that tab's query on a new thread and
		// rebinds the list in a tab-specific handler; all three branches write the same listeEvent
		// field.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Mise à jour de la liste des évenements passés en cliquant sur ce tab
				if(tabId.equals("Evenements passés")){
					// Past tab: loads getEvenementsPasses and shows a "no past events" alert when
					// the result is null or empty.
					progress = ProgressDialog.show(MesEvenements.this, "",
							"Chargement en cours");
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
								progress.dismiss();
								ArrayAdapter<String> adapter1 = new ArrayEvenementAdapter(getApplicationContext(), listeEvent);
								listeEvenements.setAdapter(adapter1);	
								// A null list is treated like an empty one, so either case leads
								// to the alert.
								if (listeEvent==null || listeEvent.size()==0){
									final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
									alertDialog.setTitle("Alerte");
									alertDialog.setMessage("Pas d'événements passés programmés");
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											alertDialog.cancel();
										}
									});
									alertDialog.show();
									int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
									View divider = alertDialog.findViewById(dividerId);
									divider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
								}
						}
					};

					new Thread(new Runnable() {
						public void run() {
							event=new Evenement();
							listeEvent=event.getEvenementsPasses(idUti);
							handler.sendEmptyMessage(0);
						}
					}).start();				
				}
				// Mise à jour de la liste des évenements du jour en cliquant sur ce tab
				if(tabId.equals("Evenements du jour")){
					// Today tab: the same sequence as the initial load in onCreate, repeated
					// whenever the user comes back to this tab.
					progress = ProgressDialog.show(MesEvenements.this, "",
							"Chargement en cours");
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
								progress.dismiss();
								ArrayAdapter<String> adapter1 = new ArrayEvenementAdapter(getApplicationContext(), listeEvent);
								listeEvenements.setAdapter(adapter1);	
								if (listeEvent==null || listeEvent.size()==0){
									final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
									alertDialog.setTitle("Alerte");
									alertDialog.setMessage("Pas d'événements programmés aujourd'hui");
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											alertDialog.cancel();
										}
									});
									alertDialog.show();
									int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
									View divider = alertDialog.findViewById(dividerId);
									divider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
								}
						}
					};

					new Thread(new Runnable() {
						public void run() {
							event=new Evenement();
							listeEvent=event.getEvenementsDuJour(idUti);
							handler.sendEmptyMessage(0);
						}
					}).start();					
				}
				// Mise à jour de la liste des évenements futurs en cliquant sur ce tab
				if(tabId.equals("Evenements futurs")){
					// Future tab: loads getEvenementsFutur and shows a "no future events" alert
					// when there are none.
					progress = ProgressDialog.show(MesEvenements.this, "",
							"Chargement en cours");
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
								progress.dismiss();
								ArrayAdapter<String> adapter2 = new ArrayEvenementAdapter(getApplicationContext(), listeEvent);
								listeEvenements.setAdapter(adapter2);	
								if (listeEvent==null || listeEvent.size()==0){
									final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
									alertDialog.setTitle("Alerte");
									alertDialog.setMessage("Pas d'événements futurs programmés");
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											alertDialog.cancel();
										}
									});
									alertDialog.show();
									int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
									View divider = alertDialog.findViewById(dividerId);
									divider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
								}
						}
					};

					new Thread(new Runnable() {
						public void run() {
							event=new Evenement();
							listeEvent=event.getEvenementsFutur(idUti);
							handler.sendEmptyMessage(0);
						}
					}).start();					
				}
		}});	
		
		//Gestion du clic sur un élément de la liste
		listeEvenements.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The Evenement object itself goes into the extra "event", which compiles only
				// because Evenement is Serializable or Parcelable.
				Intent intent = new Intent(MesEvenements.this,DetailEvenement.class);
				// permet de préciser que c'est l'évenement lui même qui est passé en paramètre
				intent.putExtra("event", (Evenement) listeEvenements.getAdapter().getItem(position));
				// On peut retourner dans cette activité car le paramètre est mis à 2
				startActivityForResult(intent, 2);
			}
		});	
	}
	
	//Méthode gérant la sélection (clic court sur icone à gauche de la barre ou clic long dans la page)
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		 // Id 1 is the "Supprimer" entry created in onCreateContextMenu; android.R.id.home is the
		 // action-bar icon enabled in onCreate.
		 switch (item.getItemId()){
		 	// Gère l'affichage de la page après la supression d'un évenement
		    case 1:
				// A one-element final array lets the worker thread hand the deleted event's name
				// to the handler, since anonymous classes can capture only final locals.
				final String[] nom_event={""};
				progress = ProgressDialog.show(MesEvenements.this, "",
						"Chargement en cours");
				 // Supprimer
		    	if(tabHost.getCurrentTab()==1){
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
							progress.dismiss();
							Toast.makeText(context, "Evénement "+nom_event[0]+" supprimé", Toast.LENGTH_SHORT).show();
							ArrayAdapter<String> adapter3 = new ArrayEvenementAdapter(getApplicationContext(), listeEvent);
							listeEvenements.setAdapter(adapter3);
							if (listeEvent==null || listeEvent.size()==0){
								final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
								alertDialog.setTitle("Alerte");
								alertDialog.setMessage("Pas d'événements programmés aujourd'hui");
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										alertDialog.cancel();
									}
								});
								alertDialog.show();
								int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
								View divider = alertDialog.findViewById(dividerId);
								divider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
							}
					}
				};

				new Thread(new Runnable() {
					public void run() {
						SupprimerToutesParticipations suppr=new SupprimerToutesParticipations();
						SupprimerEvenement supprEvent=new SupprimerEvenement();
						// Both deletions receive the id of listeEvent at indiceSelection, so the
						// list must still be the one that was long-pressed when this thread runs.
						suppr.execute(listeEvent.get(indiceSelection).getId_evenement().toString());
						supprEvent.execute(listeEvent.get(indiceSelection).getId_evenement().toString());
						// Keys "mes_evenements_demande"+id and "commentaire_admin_"+id are removed
						// only if present; commit() writes synchronously, which is acceptable on
						// this worker thread.
						if (preferences.contains("mes_evenements_demande"+listeEvent.get(indiceSelection).getId_evenement().toString())) {
				        	preferences.edit().remove("mes_evenements_demande"+listeEvent.get(indiceSelection).getId_evenement().toString()).commit();
				        }
						// Supprime les préférences concernant l'évenement sélectionné
						if (preferences.contains("commentaire_admin_"+listeEvent.get(indiceSelection).getId_evenement().toString())){
							preferences.edit().remove("commentaire_admin_"+listeEvent.get(indiceSelection).getId_evenement().toString()).commit();
						}
						// The name is read before listeEvent is replaced two lines down; after the
						// reload, indiceSelection no longer points at the deleted event.
						nom_event[0]=listeEvent.get(indiceSelection).getNom();
						event=new Evenement();
						listeEvent=event.getEvenementsDuJour(idUti);
						handler.sendEmptyMessage(0);
					}
				}).start();
		    	}
			// Past tab (index 0): the same deletion steps, then a reload of past events.
			if(tabHost.getCurrentTab()==0){
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
							progress.dismiss();
							Toast.makeText(context, "Evénement "+nom_event[0]+" supprimé", Toast.LENGTH_SHORT).show();
							ArrayAdapter<String> adapter1 = new ArrayEvenementAdapter(getApplicationContext(), listeEvent);
							listeEvenements.setAdapter(adapter1);
							if (listeEvent==null || listeEvent.size()==0){
								final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
								alertDialog.setTitle("Alerte");
								alertDialog.setMessage("Pas d'événements passés programmés");
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										alertDialog.cancel();
									}
								});
								alertDialog.show();
								int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
								View divider = alertDialog.findViewById(dividerId);
								divider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
							}
					}
				};
				new Thread(new Runnable() {
					public void run() {
						SupprimerToutesParticipations suppr=new SupprimerToutesParticipations();
						SupprimerEvenement supprEvent=new SupprimerEvenement();
						suppr.execute(listeEvent.get(indiceSelection).getId_evenement().toString());
						supprEvent.execute(listeEvent.get(indiceSelection).getId_evenement().toString());
						if (preferences.contains("mes_evenements_demande"+listeEvent.get(indiceSelection).getId_evenement().toString())) {
							preferences.edit().remove("mes_evenements_demande"+listeEvent.get(indiceSelection).getId_evenement().toString()).commit();
						}
						// Supprime les préférences concernant l'évenement sélectionné
						if (preferences.contains("commentaire_admin_"+listeEvent.get(indiceSelection).getId_evenement().toString())){
							preferences.edit().remove("commentaire_admin_"+listeEvent.get(indiceSelection).getId_evenement().toString()).commit();
						}
						nom_event[0]=listeEvent.get(indiceSelection).getNom();
						event=new Evenement();
						listeEvent=event.getEvenementsPasses(idUti);
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
			// Future tab (index 2): the same deletion steps, then a reload of future events.
			if(tabHost.getCurrentTab()==2){
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
							progress.dismiss();
							Toast.makeText(context, "Evénement "+nom_event[0]+" supprimé", Toast.LENGTH_SHORT).show();
							ArrayAdapter<String> adapter2 = new ArrayEvenementAdapter(getApplicationContext(), listeEvent);
							listeEvenements.setAdapter(adapter2);
							if (listeEvent==null || listeEvent.size()==0){
								final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
								alertDialog.setTitle("Alerte");
								alertDialog.setMessage("Pas d'événements futurs programmés");
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										alertDialog.cancel();
									}
								});
								alertDialog.show();
								int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
								View divider = alertDialog.findViewById(dividerId);
								divider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
							}
					}
				};

				new Thread(new Runnable() {
					public void run() {
						SupprimerToutesParticipations suppr=new SupprimerToutesParticipations();
						SupprimerEvenement supprEvent=new SupprimerEvenement();
						suppr.execute(listeEvent.get(indiceSelection).getId_evenement().toString());
						supprEvent.execute(listeEvent.get(indiceSelection).getId_evenement().toString());
						if (preferences.contains("mes_evenements_demande"+listeEvent.get(indiceSelection).getId_evenement().toString())) {
							preferences.edit().remove("mes_evenements_demande"+listeEvent.get(indiceSelection).getId_evenement().toString()).commit();
						}
						if (preferences.contains("commentaire_admin_"+listeEvent.get(indiceSelection).getId_evenement().toString())){
							preferences.edit().remove("commentaire_admin_"+listeEvent.get(indiceSelection).getId_evenement().toString()).commit();
						}
						nom_event[0]=listeEvent.get(indiceSelection).getNom();
						event=new Evenement();
						listeEvent=event.getEvenementsFutur(idUti);
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		    break;

		    case android.R.id.home:

		      // Closes this activity and returns to the screen that launched it.
		      finish();
		      
		      break;
		    
		    default:
		      break;
		  }

		  // Returns true for every id, so every item is reported as handled, unknown ones
		  // included.
		  return true;
		 }
	
	// Affiche le nom de l'événement lors d'un clic long sur une ligne dans la liste et crée un menu d'options
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cast holds because the context menu was registered on a ListView, and an AdapterView
		// supplies AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		
		// The header is the name of the pressed row, taken from listeEvent at that position.
		menu.setHeaderTitle(listeEvent.get(info.position).getNom());
		// Saved here because onMenuItemSelected receives only the MenuItem, not the row.
		indiceSelection=info.position;
		
		// Group 0, item id 1, order 0; the id 1 is what case 1 in onMenuItemSelected matches.
		menu.add(0, 1, 0, "Supprimer");
	}
	
    // Rafraîchit la liste au retour du détail d'un événement
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Only the detail screen's request code triggers this, and resultCode and data are ignored.
       // The existing listeEvent is re-bound without a new query.
       if (requestCode == 2) {
           ArrayEvenementAdapter adapter=new ArrayEvenementAdapter(context, listeEvent);
           listeEvenements.setAdapter(adapter);
       }
    }	
}
