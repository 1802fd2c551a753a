/*
 * Lists the events the user takes part in and lets them leave one from a long-press menu. The user
 * id comes from the id_user preference that Inscription stores. Loading and leaving both run on a
 * background thread that replaces listeEvent and then signals a main-thread Handler. That handler
 * rebuilds the adapter and shows a warning dialog when the list is empty. onCreateContextMenu
 * records the pressed row in indiceSelection, which the leave action reads, so the menu must be
 * shown before that action runs.
 */
package com.example.mivivik.activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.example.mivivik.bdd.SupprimerParticipation;
import com.example.mivivik.utilitaire.ArrayEvenementAdapter;
import com.example.mivivik.utilitaire.Evenement;
import com.mivivik.app.R;

import java.util.List;

public class JeParticipe extends Activity {

    ListView listeEvenements;
    Evenement event;
    List<Evenement> listeEvent;
    SharedPreferences preferences;
    String idUti;
    ProgressDialog progress;
    /**
     * Position of the row long-pressed last; onCreateContextMenu sets it and the leave action uses
     * it to pick the event.
     */
    int indiceSelection;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.je_participe);

        //personnaliser la barre de titre
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        String title = "Je participe";
        getActionBar().setIcon(R.drawable.ic_action_mivivik_logo);
        context = this;
        getActionBar().setTitle(title);
        listeEvenements = (ListView) findViewById(R.id.listViewJeParticipe);
        registerForContextMenu(listeEvenements);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Empty when no id has been stored, in which case an empty id is passed to
        // getMesParticipations.
        idUti = preferences.getString("id_user", "");
        indiceSelection = 0;

        // charger mes évènements
        progress = ProgressDialog.show(this, "", "Chargement en cours");
        // Runs on the main thread after the loading thread finishes. The adapter is set even when
        // the list is empty or null, and the alert only explains the empty screen.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progress.dismiss();
                ArrayAdapter<String> adapter = new ArrayEvenementAdapter(getApplicationContext(),listeEvent);
                listeEvenements.setAdapter(adapter);
                if(listeEvent == null || listeEvent.size() == 0){
                    final AlertDialog alertDialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(JeParticipe.this, R.style.AlertDialogCustom)).create();
                    alertDialog.setTitle("Alerte");
                    alertDialog.setMessage("Je ne participe à aucun événement ..");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.cancel();
                        }
                    });
                    alertDialog.show();
                    // The title divider is found by its resource name and tinted with the app
                    // colour.
                    int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = alertDialog.findViewById(dividerId);
                    divider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                event = new Evenement();
                // The result is assigned on the worker thread, and the handler reads it only after
                // the message is sent.
                listeEvent = event.getMesParticipations(idUti);
                handler.sendEmptyMessage(0);
            }
        }).start();

        listeEvenements.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent(JeParticipe.this, DetailEvenement.class);
                // The clicked item comes from the adapter, not from listeEvent, and is handed to
                // DetailEvenement; onActivityResult matches request code 2.
                intent.putExtra("event", (Evenement) listeEvenements.getAdapter().getItem(position));
                startActivityForResult(intent, 2);
            }
        });

    }

    /**
     * The home arrow closes the screen, and item 1 is the Ne plus participer entry added by
     * onCreateContextMenu. Every item is reported as handled.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // nom_event is a one-element array so the worker thread can pass the event name to the
            // handler, since the anonymous classes can only capture final locals.
            case 1:
                // ne plus participer à l'évènement
                final String[] nom_event = {""};
                progress = ProgressDialog.show(this, "", "Chargement en cours");
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        progress.dismiss();
                        Toast.makeText(context, "Vous ne participez plus à " + nom_event[0], Toast.LENGTH_SHORT).show();
                        ArrayAdapter<String> adapter = new ArrayEvenementAdapter(getApplicationContext(),listeEvent);
                        listeEvenements.setAdapter(adapter);
                        if(listeEvent == null || listeEvent.size() == 0){
                            final AlertDialog alertDialog = new AlertDialog.Builder(
                                    new ContextThemeWrapper(JeParticipe.this, R.style.AlertDialogCustom)).create();
                            alertDialog.setTitle("Alerte");
                            alertDialog.setMessage("Je ne participe à aucun événement ..");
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
                    @Override
                    public void run() {
                        // supprimer la participation
                        SupprimerParticipation suppr = new SupprimerParticipation();
                        suppr.execute(new String[]{
                                idUti,listeEvent.get(indiceSelection).getId_evenement().toString()});
                        // Local preferences keyed by the event id, je_participe_<id> and
                        // commentaire_particip_<id>, are removed along with the participation.
                        if(preferences.contains("je_participe_"+listeEvent.get(indiceSelection).getId_evenement().toString()))
                            preferences.edit().remove("je_participe_"+listeEvent.get(indiceSelection).getId_evenement().toString()).commit();
                        if(preferences.contains("commentaire_particip_"+listeEvent.get(indiceSelection).getId_evenement().toString()))
                            preferences.edit().remove("commentaire_particip_"+listeEvent.get(indiceSelection).getId_evenement().toString()).commit();
                        // The name is read before listeEvent is reloaded, because after the reload
                        // indiceSelection may point to another event or past the end.
                        nom_event[0] = listeEvent.get(indiceSelection).getNom();
                        // charger à nouveau mes évènements
                        event = new Evenement();
                        // The list is reloaded through getMesParticipations rather than by
                        // removing the row locally.
                        listeEvent = event.getMesParticipations(idUti);
                        handler.sendEmptyMessage(0);
                    }
                }).start();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // info.position indexes listeEvent directly, which requires the adapter to show listeEvent
        // in the same order.
        menu.setHeaderTitle(listeEvent.get(info.position).getNom());
        // Stores the row so the leave action in onMenuItemSelected knows which event to remove;
        // the item added next uses id 1, the case handled there.
        indiceSelection = info.position;
        // supprimer la participation
        menu.add(0, 1, 0, "Ne plus participer");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the return from DetailEvenement. The adapter is rebuilt from the
        // current listeEvent without reloading it, whatever the resultCode is.
        switch(requestCode) {
            case(2):
                // rafraichissement
                ArrayEvenementAdapter adapter = new ArrayEvenementAdapter(context, listeEvent);
                listeEvenements.setAdapter(adapter);
                break;
        }
    }


}
