/*
 * Shows one event received as a Parcelable in the launching Intent and lets the user act on it
 * according to their role: creator, accepted participant or other. onCreate fills the form from
 * that event and locks editing for anyone who is not the creator. onCreateOptionsMenu looks up the
 * user's participation on a worker thread and, back on the UI thread through a Handler, inflates
 * one of three menus. For creators and participants it also shows notification counters stored in
 * SharedPreferences and calls init to show the address and wire the public switch and place
 * button. onMenuItemSelected lists participants, requests participation or saves edits; each
 * server step runs on a new Thread that hands off to a Handler for the UI work, with fields such
 * as idParticip, listeParticipant, dat and dateChoisie carrying state between callbacks.
 */
package com.example.mivivik.activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mivivik.bdd.EnregistrerParticipant;
import com.example.mivivik.bdd.EnvoyerParticipation;
import com.example.mivivik.bdd.ModifierEvent;
import com.example.mivivik.bdd.SelectParticipant;
import com.example.mivivik.bdd.TestParticipation;
import com.example.mivivik.utilitaire.ArrayParticipantAdapter;
import com.example.mivivik.utilitaire.Evenement;
import com.example.mivivik.utilitaire.Participant;
import com.mivivik.app.R;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class DetailEvenement extends Activity {

    /**
     * Default shared preferences hold the current user id under id_user and per-event notification
     * counters whose keys are a prefix plus the event id.
     */
    SharedPreferences preferences;
    /**
     * idUti is the logged-in user's id; idParticip is filled by the SelectParticipant lookup in
     * onCreateOptionsMenu and compared with idUti to detect an accepted participant.
     */
    String idUti,idParticip;
    /**
     * The event shown; the public switch listener changes its isPublic value in memory, and that
     * value is later sent on save or passed to the place editor.
     */
    Evenement event;
    ProgressDialog progress;
    Context context;
    /**
     * Becomes true only once a date is picked; it decides whether a formatted date or an empty
     * string is sent on save and to MapModification.
     */
    Boolean dateChoisie;
    EditText nom,description,date;
    TextView txtAdresse,createur;
    Button boutonDate,modifLieu;
    Switch isPublic;
    /**
     * Copies of the name and description with single quotes backslash-escaped, filled just before
     * they are sent or passed on.
     */
    String nomTMP,descriptionTMP;
    /**
     * Written by the worker threads that load pending or accepted participants and read by their
     * Handlers to fill the dialog list; both menu paths share this one field.
     */
    List<Participant> listeParticipant;

    /**
     * Calendar backing the date picker; it starts at the current date (set in onCreate), not at
     * the event's date.
     */
    Calendar dat;

    /**
     * Default-locale date format used only for the on-screen label; the value sent to the server
     * is built separately as year-month-day.
     */
    DateFormat fmtDate = DateFormat.getDateInstance();

    /**
     * Called when the picker's date is confirmed; it copies the chosen year, month and day into
     * dat, then updateLabel refreshes the field and sets dateChoisie.
     */
    DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    dat.set(Calendar.YEAR, year);
                    // monthOfYear is zero-based, as Calendar.MONTH expects, so it is stored
                    // unchanged.
                    dat.set(Calendar.MONTH, monthOfYear);
                    dat.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel();
                }

            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_evenement);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        String title = "Détail de l'événement";
        getActionBar().setIcon(R.drawable.ic_action_mivivik_logo);
        getActionBar().setTitle(title);
        // Preferences must be loaded before idUti is read just below and before the Handlers check
        // notification keys.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        dateChoisie = false;
        //on affecte l'idUti
        idUti=preferences.getString("id_user","");
        // on met l'évènement en cours dans un objet Evenement
        event=getIntent().getExtras().getParcelable("event");
        nom = (EditText) findViewById(R.id.editTextTitre);
        description= (EditText) findViewById(R.id.editTextDescription);
        date= (EditText) findViewById(R.id.editTextDate);
        createur= (TextView) findViewById(R.id.textViewCreateur);
        txtAdresse = (TextView) findViewById(R.id.textViewAdresse);
        boutonDate = (Button) findViewById(R.id.buttonChoixDate);
        modifLieu = (Button) findViewById(R.id.buttonModifierLieu);
        isPublic= (Switch) findViewById(R.id.switchEventOpened);
        // The event stores its visibility as the string "1" for public; any other value leaves the
        // switch off.
        if(event.getIsPublic().equals("1")){isPublic.setChecked(true);}
        else {isPublic.setChecked(false);}
        // Removing the key listener stops keyboard editing, so the date can change only through
        // the picker and the creator label stays read-only.
        date.setKeyListener(null);
        createur.setKeyListener(null);
        dat= Calendar.getInstance();
        //mise a jour des champs à partir de l'objet Evenement
        date.setText(event.getDate());
        nom.setText(event.getNom());
        description.setText(event.getDescription());
        createur.setText("Créé par "+event.getPseudo_createur());
        context= this;
        // idParticip has not been assigned yet at this point, and equals on null returns false, so
        // in practice only the creator check decides here; non-creators get read-only name and
        // description fields and no switch or date button.
        if(!idUti.equals(event.getId_user()) && !idUti.equals(idParticip)){
            //si l'il ne à pas les droits de modification sur cette event
            nom.setKeyListener(null);
            description.setKeyListener(null);
            isPublic.setVisibility(View.GONE);
            boutonDate.setVisibility(View.INVISIBLE);
        }
    }
    //Initialisation de notre menu en fonction du status du currentUser
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
            // Resetting to an empty string before the lookup means a user who is neither creator
            // nor participant compares unequal unless the lookup returns their id.
            idParticip="";
            // The Handler is created on the UI thread, so handleMessage runs there and can inflate
            // the menu and touch views once the worker thread has set idParticip.
            final Handler h = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Creator branch: inflates the admin menu, then init shows the address and
                    // wires the switch and place button.
                    if (idUti.equals(event.getId_user())) {
                        //Si on est admin
                        getMenuInflater().inflate(R.menu.action_bar_detail_evenement_admin, menu);
                        init();
                        if(preferences.contains("mes_evenements_demande"+event.getId_evenement().toString())){
                            // The pending-request count for this event is stored as an int under
                            // mes_evenements_demande plus the event id; it is shown on the badge
                            // inside the menu item's action view.
                            TextView notifAccepter = (TextView) menu.findItem(R.id.menu_ajouter_participant).getActionView().findViewById(R.id.acceptCPT);
                            notifAccepter.setText(Integer.toString(preferences.getInt("mes_evenements_demande"+event.getId_evenement().toString(),0)));
                            notifAccepter.setVisibility(View.VISIBLE);
                        }
                        // Same pattern for unread comments, using the commentaire_admin_ key that
                        // is reserved for the creator.
                        if(preferences.contains("commentaire_admin_"+event.getId_evenement().toString())){
                            View compteur = menu.findItem(R.id.menu_commentaires).getActionView();
                            TextView notifCommentaire =(TextView) compteur.findViewById(R.id.commentCPT);
                            notifCommentaire.setText(Integer.toString(preferences.getInt("commentaire_admin_"+event.getId_evenement().toString(),0)));
                            notifCommentaire.setVisibility(View.VISIBLE);
                        }
                        // Items with a custom action view receive taps on that view and not
                        // through onMenuItemSelected, so listeners are attached to the action
                        // views directly.
                        for (int i = 0 ; i < menu.size(); i++)
                        {
                            MenuItem item = menu.getItem(i);
                            if( item.getItemId() == R.id.menu_ajouter_participant)
                            {
                                View itemChooser = item.getActionView();
                                //si on veut gérer les participants à l'évenement
                                if(itemChooser != null)
                                    itemChooser.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The progress dialog stays up until h2 runs, after the
                                    // pending list has been loaded off the UI thread.
                                    progress=ProgressDialog.show(DetailEvenement.this, "", "Chargement en cours");
                                    final AlertDialog.Builder alertdialog2 = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
                                    final Handler h2 = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            progress.dismiss();

                                            alertdialog2.setTitle("Liste des participants en attente");
                                            // Opening the pending list counts as reading the
                                            // notification: the badge is hidden and its preference
                                            // key removed, so it is not shown on the next menu
                                            // build.
                                            if(preferences.contains("mes_evenements_demande"+event.getId_evenement().toString())){
                                                TextView notifAccepter = (TextView) menu.findItem(R.id.menu_ajouter_participant).getActionView().findViewById(R.id.acceptCPT);
                                                notifAccepter.setVisibility(View.INVISIBLE);
                                                preferences.edit().remove("mes_evenements_demande"+event.getId_evenement().toString()).commit();
                                            }
                                            // With an empty list a message is added, but the empty
                                            // ListView is still set as the dialog view.
                                            if(listeParticipant.size() == 0){
                                                alertdialog2.setMessage("Pas de participants en attente");
                                            }
                                            LayoutInflater inflater = LayoutInflater.from(DetailEvenement.this);
                                            View alertView = inflater.inflate(R.layout.layout_participants_en_attente, null);
                                            alertdialog2.setView(alertView);
                                            ListView alertListView = (ListView) alertView.findViewById(R.id.listView);

                                            // The adapter shows whatever list the worker thread
                                            // stored in listeParticipant.
                                            ArrayParticipantAdapter adapter = new ArrayParticipantAdapter(getApplicationContext(),
                                                    listeParticipant);

                                            alertListView.setAdapter(adapter);

                                            alertdialog2.setPositiveButton( "OK",  new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    return;
                                                }
                                            });

                                            final AlertDialog dialog=alertdialog2.create();
                                            dialog.show();
                                            // The platform title divider id is looked up by name,
                                            // and the view is fetched after show because the
                                            // dialog's views exist only once it is shown; the
                                            // divider is then tinted with the app colour.
                                            int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                                            View titleDivider = dialog.findViewById(titleDividerId);
                                            titleDivider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
                                        }
                                    };
                                    // Loads the pending participants off the UI thread, stores
                                    // them in the shared field, then signals h2 to build the
                                    // dialog.
                                    new Thread(new Runnable(){
                                        @Override
                                        public void run(){
                                            Participant unParticipant= new Participant();
                                            listeParticipant= unParticipant.getParticipantsEnAttente(event.getId_evenement());
                                            h2.sendEmptyMessage(0);
                                        }
                                    }).start();
                                }
                            });
                            }
                            if( item.getItemId() == R.id.menu_commentaires)
                            {
                                View itemChooser = item.getActionView();
                                //ouverture des commentaires de l'évenement
                                if(itemChooser != null)
                                    itemChooser.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opening comments clears the creator's comment badge
                                            // and its counter key before starting the Commentaires
                                            // screen with the event.
                                            if(preferences.contains("commentaire_admin_"+event.getId_evenement().toString())){
                                                View compteur = menu.findItem(R.id.menu_commentaires).getActionView();
                                                TextView notifCommentaire =(TextView) compteur.findViewById(R.id.commentCPT);
                                                notifCommentaire.setVisibility(View.INVISIBLE);
                                                preferences.edit().remove("commentaire_admin_"+event.getId_evenement().toString()).commit();
                                            }
                                            Intent intent=new Intent(context,Commentaires.class);
                                            intent.putExtra("event", event);
                                            startActivity(intent);
                                        }
                                    });
                            }
                        }
                    }
                    else{
                        // Participant branch, reached when the looked-up participation id equals
                        // the user id.
                        if (idUti.equals(idParticip)) {
                            //si on est un participant
                            getMenuInflater().inflate(R.menu.action_bar_detail_evenement_participant, menu);
                            init();
                            // Viewing the event consumes the je_participe_ notification for it, so
                            // the key is simply removed.
                            if(preferences.contains("je_participe_"+event.getId_evenement().toString())){
                                preferences.edit().remove("je_participe_"+event.getId_evenement().toString()).commit();
                            }
                            // Participants use their own comment counter key,
                            // commentaire_particip_, separate from the creator's.
                            if(preferences.contains("commentaire_particip_"+event.getId_evenement().toString())){
                                View compteur = menu.findItem(R.id.menu_commentaires).getActionView();
                                TextView notifCommentaire =(TextView) compteur.findViewById(R.id.commentCPT);
                                notifCommentaire.setText(Integer.toString(preferences.getInt("commentaire_particip_"+event.getId_evenement().toString(),0)));
                                notifCommentaire.setVisibility(View.VISIBLE);
                            }
                            // Only the comments item gets a listener in this branch; the other
                            // participant menu items go through onMenuItemSelected.
                            for (int i = 0 ; i < menu.size(); i++)
                            {
                                MenuItem item = menu.getItem(i);

                                if( item.getItemId() == R.id.menu_commentaires)
                                {
                                    View itemChooser = item.getActionView();
                                    //ouverture des commentaires de l'évenement
                                    if(itemChooser != null)
                                        itemChooser.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Same badge clearing as in the creator branch,
                                                // applied to the participant's key before
                                                // Commentaires opens.
                                                if(preferences.contains("commentaire_particip_"+event.getId_evenement().toString())){
                                                    View compteur = menu.findItem(R.id.menu_commentaires).getActionView();
                                                    TextView notifCommentaire =(TextView) compteur.findViewById(R.id.commentCPT);
                                                    notifCommentaire.setVisibility(View.INVISIBLE);
                                                    preferences.edit().remove("commentaire_particip_"+event.getId_evenement().toString()).commit();
                                                }
                                                Intent intent=new Intent(context,Commentaires.class);
                                                intent.putExtra("event", event);
                                                startActivity(intent);
                                            }
                                        });
                                }
                            }
                        } else {
                            //si on est autre
                            getMenuInflater().inflate(R.menu.action_bar_detail_evenement, menu);
                        }
                    }
                }
            };
            //Exécution du thread avec SelectParticipant
            Thread t = new Thread(new Runnable(){
                @Override
               public void run(){
                    // Runs on a worker thread; get() waits for the lookup result, so idParticip is
                    // set before h is signalled.
                    SelectParticipant id_participant= new SelectParticipant();
                    try {
                        // If the lookup is interrupted or fails, idParticip keeps the empty string
                        // set above and the user falls into the participant-or-other test with
                        // that value.
                        idParticip=id_participant.execute(idUti,event.getId_evenement()).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    // Sent in every case, including after a caught exception, so a menu is always
                    // inflated.
                    h.sendEmptyMessage(0);
                }
            });
            t.start();

        // Returns right away; the role-specific menu items are added later when h runs.
        return super.onCreateOptionsMenu(menu);
    }
    //mise à jour du champ date après le choix dans le calendrier
    private void updateLabel() {
        // Shows the picked date in the locale format and records that a date was chosen, which
        // changes what save sends.
        date.setText(fmtDate.format(dat.getTime()));
        dateChoisie = true;
    }
    //affichage du menu de choix de la date
    public void chooseDate(View v){
        // Opens the picker on dat's current values: today at first, or the last picked date.
        new DatePickerDialog(DetailEvenement.this, dateSetListener,
                dat.get(Calendar.YEAR), dat.get(Calendar.MONTH),
                dat.get(Calendar.DAY_OF_MONTH)).show();
    }
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Handles items without custom action views; always returns true whichever item was
        // selected.
        switch( item.getItemId() ) {
            // retour à l'écran précédent
            case android.R.id.home:
                // Up/home simply closes this screen.
                this.finish();
                break;
            case R.id.menu_participants: {
                //afficher la liste des participants
                progress=ProgressDialog.show(DetailEvenement.this, "", "Chargement en cours");
                final AlertDialog.Builder alertdialog3 = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
                final Handler h3 = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        progress.dismiss();
                        alertdialog3.setTitle("Liste des participants à l'événement");
                        // With no participants the message is set, but the empty list view is
                        // still attached.
                        if(listeParticipant.size() == 0){
                            alertdialog3.setMessage("Pas de participants");
                        }
                        LayoutInflater inflater = LayoutInflater.from(DetailEvenement.this);
                        View alertView = inflater.inflate(R.layout.layout_participants_en_attente, null);
                        alertdialog3.setView(alertView);
                        ListView alertListView = (ListView) alertView.findViewById(R.id.listView);

                        ArrayParticipantAdapter adapter = new ArrayParticipantAdapter(getApplicationContext(),
                                listeParticipant);

                        alertListView.setAdapter(adapter);

                        alertdialog3.setPositiveButton( "OK",  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });
                        final AlertDialog dialog=alertdialog3.create();
                        dialog.show();
                        int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View titleDivider = dialog.findViewById(titleDividerId);
                        titleDivider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
                    }
                };
                // Fetches accepted participants on a worker thread into the shared
                // listeParticipant field, then h3 builds the dialog.
                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        Participant unParticipant= new Participant();
                        listeParticipant= unParticipant.getParticipants(event.getId_evenement());
                            h3.sendEmptyMessage(0);
                    }
                }).start();
                break;
            }
            case R.id.menu_participer: {
                progress=ProgressDialog.show(DetailEvenement.this, "", "Chargement en cours");
                //en attente ou déjà accepté => Dialog, sinon on enregistre la participation
                final String etat[]={""};
                CharSequence text = "Demande de participation enregistrée";
                int duration = Toast.LENGTH_SHORT;
                final Toast toast = Toast.makeText(DetailEvenement.this, text, duration);
                // Keeps an explicit reference to the activity for building dialogs from inside the
                // Handler.
                final DetailEvenement evenement = DetailEvenement.this;
                final Handler h5 = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        progress.dismiss();
                        //test du résultat
                        if(etat[0].equals("en attente")){
                            AlertDialog.Builder alertdialog2 = new AlertDialog.Builder(new ContextThemeWrapper(evenement, R.style.AlertDialogCustom));
                            alertdialog2.setTitle("Information");
                            alertdialog2.setMessage("Votre demande de participation est en attente de validation par le créateur de l'événement");
                            alertdialog2.setPositiveButton( "OK",  new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            });
                            AlertDialog dialog=alertdialog2.create();
                            dialog.show();
                            int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                            View titleDivider = dialog.findViewById(titleDividerId);
                            titleDivider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
                        }
                        else{
                            // "ok" means the user is already an accepted participant.
                            if(etat[0].equals("ok")){
                                AlertDialog.Builder alertdialog2 = new AlertDialog.Builder(new ContextThemeWrapper(evenement, R.style.AlertDialogCustom));
                                alertdialog2.setTitle("Information");
                                alertdialog2.setMessage("Vous participez déjà à l'événement");
                                alertdialog2.setPositiveButton( "OK",  new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                });
                                AlertDialog dialog=alertdialog2.create();
                                dialog.show();
                                int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                                View titleDivider = dialog.findViewById(titleDividerId);
                                titleDivider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
                            }
                            else{
                                //on enregistre le participant et on revient

                                EnregistrerParticipant enregistrer= new EnregistrerParticipant();
                                // Any other result, including the empty default, registers the
                                // participation.
                                enregistrer.execute(event.getId_evenement(),idUti);
                                // For a private event (isPublic "0"), the creator is also notified
                                // with the event id, the requesting user's id and the creator's
                                // id.
                                if(event.getIsPublic().equals("0")){
                                    //on envoie une notif à l'admin
                                    EnvoyerParticipation envoyerParticipation= new EnvoyerParticipation();
                                    envoyerParticipation.execute(event.getId_evenement(),idUti,event.getId_user());
                                    Log.e("notif","j'envoie une notif");
                                }
                                toast.show();
                                // The screen closes right after both requests are started; their
                                // completion is not awaited.
                                DetailEvenement.this.finish();
                            }
                        }
                    }
                };
                //Execution du thread
                Thread t = new Thread(new Runnable(){
                    @Override
                    public void run(){
                        TestParticipation participation= new TestParticipation();
                        try {
                            // get() waits on this worker thread for TestParticipation's answer for
                            // this event and user.
                            etat[0] =participation.execute(event.getId_evenement(),idUti).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        h5.sendEmptyMessage(0);
                    }
                });
                t.start();
                break;
            }
            case R.id.menu_modifier: {
                //On test les champ du formulaire => remplir
                Boolean formulaire = true;
                // This local context shadows the field, so the toasts here use the application
                // context.
                Context context = getApplicationContext();
                int duration = Toast.LENGTH_SHORT;
                String dateEvenement = date.getText().toString();
                descriptionTMP= description.getText().toString();
                // The escaped copies are what get sent, while the empty-field checks below use the
                // raw text.
                descriptionTMP=descriptionTMP.replace("'", "\\'");
                nomTMP= nom.getText().toString();
                nomTMP=nomTMP.replace("'", "\\'");
                // Name, description and date must all be non-empty; any empty one blocks the save
                // and shows a toast instead.
                if (nom.getText().toString().equals("")) {
                    formulaire = false;
                }
                if (description.getText().toString().equals("")) {
                    formulaire = false;
                }
                if (date.getText().toString().equals("")) {
                    formulaire = false;
                }
                if (!formulaire) {
                    CharSequence text2 = "Formulaire non valide, un des champs n'a pas été spécifié";
                    Toast toast = Toast.makeText(context, text2, duration);
                    toast.show();
                }
                else{
                    progress=ProgressDialog.show(DetailEvenement.this, "", "Chargement en cours");
                    CharSequence text2 = "Evenement modifié!";
                    final Toast toast = Toast.makeText(context, text2, duration);
                    // Builds year-month-day with two-digit month and day; for example a month
                    // index of 2 becomes mois 3, padded to "03", and day 7 becomes "07", giving
                    // YYYY-03-07.
                    if (dateChoisie) {
                        int mois = dat.get(Calendar.MONTH) + 1;
                        dateEvenement = Integer.toString(dat.get(Calendar.YEAR)) + "-";
                        if (mois < 10) {
                            dateEvenement = dateEvenement + "0" + Integer.toString(mois) + "-";
                        } else {
                            dateEvenement = dateEvenement + Integer.toString(mois) + "-";
                        }
                        if (dat.get(Calendar.DAY_OF_MONTH) < 10) {
                            dateEvenement = dateEvenement + "0" + Integer.toString(dat.get(Calendar.DAY_OF_MONTH));
                        } else {
                            dateEvenement = dateEvenement + Integer.toString(dat.get(Calendar.DAY_OF_MONTH));
                        }

                    }
                    // Runs on the UI thread after the update request has been started; it closes
                    // the progress dialog, shows the toast and finishes the activity.
                    final Handler h4 = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            progress.dismiss();
                            toast.show();
                            DetailEvenement.this.finish();
                        }
                    };
                    // Copied into a final local so the Runnable can read it.
                    final String finalDateEvenement = dateEvenement;
                    Thread t = new Thread(new Runnable(){
                        @Override
                        public void run(){
                            //Appel de ModifierEvent avec un execute
                            ModifierEvent modif= new ModifierEvent();
                            // dateChoisie is read on the worker thread. A date picked after
                            // pressing "modifier" would not change finalDateEvenement.
                            if (dateChoisie) {
                                // Sends the escaped texts, the formatted date, the event id, its
                                // current coordinates and the isPublic value, which the switch may
                                // have changed.
                                modif.execute(idUti, nomTMP, descriptionTMP, finalDateEvenement,event.getId_evenement()
                                        ,Double.toString(event.getLatitude()),Double.toString(event.getLongitude()),event.getIsPublic());
                            }
                            else{
                                // Without a picked date an empty string is sent in place of the
                                // date, not the text shown in the field.
                                modif.execute(idUti, nomTMP, descriptionTMP, "",event.getId_evenement()
                                        ,Double.toString(event.getLatitude()),Double.toString(event.getLongitude()),event.getIsPublic());
                            }
                            // Signalled right after execute is called, without waiting for the
                            // update's result.
                            h4.sendEmptyMessage(0);
                        }
                    });
                    t.start();



                }
                break;
            }
        }

        // Reports every selection as handled, including unknown ids.
        return true;
    }
    //Initialisation des callbacks, etc...
    private void init() {
        // For an accepted participant the text fields are locked and the date button hidden, while
        // the creator keeps editing rights.
        if (idUti.equals(idParticip)) {
            nom.setKeyListener(null);
            description.setKeyListener(null);
            boutonDate.setVisibility(View.INVISIBLE);
            isPublic.setKeyListener(null);
        }
        // Reverse-geocodes the event's coordinates, asking for at most one result.
        Geocoder geo = new Geocoder(context);
        try {
            List<Address> list = geo.getFromLocation(event.getLatitude(), event.getLongitude(), 1);
            // An empty result list shows a fallback label; on IOException the label is left
            // unchanged and only the stack trace is printed.
            if (list.size() > 0) {
                Address adress = list.get(0);
                // Only the locality of the first address is shown, not the full street address.
                String locality = adress.getLocality();
                txtAdresse.setText("Adresse : " + locality);
            } else {
                txtAdresse.setText("Adresse invalide");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

            // init runs only for creators and participants, so only they see the place button and
            // address.
            modifLieu.setVisibility(View.VISIBLE);
            txtAdresse.setVisibility(View.VISIBLE);


            // Toggling updates the event object in memory only; the change reaches the server when
            // the event is saved or passed to MapModification.
            isPublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the event public also warns that participation requests will no
                    // longer need the creator's approval.
                    if(isChecked){
                        event.setIsPublic("1");
                        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
                        alertdialog.setTitle("Attention");
                        alertdialog.setMessage("En rendant votre événement public, les participations ne seront plus soumises à validation de votre part");
                        alertdialog.setPositiveButton( "OK",  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });
                        AlertDialog dialog=alertdialog.create();
                        dialog.show();
                        int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View titleDivider = dialog.findViewById(titleDividerId);
                        titleDivider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
                    }
                    else{
                        // Switching off marks the event private again, so later participation
                        // requests trigger a notification to the creator.
                        event.setIsPublic("0");
                    }
                }
            });
            // Opens MapModification with the current coordinates, identifiers, escaped text edits
            // and visibility so that it can submit them along with the new place.
            modifLieu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,MapModification.class);
                    descriptionTMP = description.getText().toString();
                    descriptionTMP = descriptionTMP.replace("'", "\\'");
                    nomTMP = nom.getText().toString();
                    nomTMP = nomTMP.replace("'", "\\'");
                    intent.putExtra("latitude",event.getLatitude());
                    intent.putExtra("longitude",event.getLongitude());
                    intent.putExtra("id_event",event.getId_evenement());
                    intent.putExtra("id_user",event.getId_user());
                    intent.putExtra("nom",nomTMP);
                    intent.putExtra("description",descriptionTMP);
                    intent.putExtra("public",event.getIsPublic());
                    // The admin flag is false for a participant and true otherwise, which here
                    // means the creator, since init is only called for these two roles.
                    if(idUti.equals(idParticip)){
                        intent.putExtra("admin",false);
                    }
                    else{
                        intent.putExtra("admin",true);
                    }
                    // The same year-month-day formatting as the save path, used only if a date was
                    // picked; otherwise an empty date is passed.
                    if(dateChoisie)
                    {
                        int mois = dat.get(Calendar.MONTH) + 1;
                        String dateEvenement = Integer.toString(dat.get(Calendar.YEAR)) + "-";
                        if (mois < 10) { dateEvenement = dateEvenement + "0" + Integer.toString(mois) + "-";
                        } else {  dateEvenement = dateEvenement + Integer.toString(mois) + "-";  }
                        if (dat.get(Calendar.DAY_OF_MONTH) < 10) {
                            dateEvenement = dateEvenement + "0" + Integer.toString(dat.get(Calendar.DAY_OF_MONTH));
                        } else {  dateEvenement = dateEvenement + Integer.toString(dat.get(Calendar.DAY_OF_MONTH));   }
                        intent.putExtra("date",dateEvenement);
                    }
                    else{
                        intent.putExtra("date","");
                    }
                    DetailEvenement.this.startActivity(intent);
                }
            });
    }

}
