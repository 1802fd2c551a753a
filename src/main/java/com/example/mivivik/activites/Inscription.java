/*
 * Registration screen: collects name, first name, email, pseudo, password with confirmation, and a
 * birth date picked from a dialog, then validates and submits them. validate first asks
 * VerifPseudo whether the pseudo is taken, then checks the email pattern, that every field is
 * filled and that the passwords agree. On success a worker thread saves the user, fetches its id,
 * registers the device with GCM and saves the terminal. It then signals a Handler on the main
 * thread, which stores the id, credentials and notification defaults in shared preferences and
 * opens Accueil.
 */
package com.example.mivivik.activites;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.example.mivivik.bdd.EnregistrerTerminal;
import com.example.mivivik.bdd.Enregistrer_User;
import com.example.mivivik.bdd.Select_User;
import com.example.mivivik.bdd.VerifPseudo;
import com.google.android.gcm.GCMRegistrar;
import com.mivivik.app.GCMIntentService;
import com.mivivik.app.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Inscription extends AppCompatActivity {

    @InjectView(R.id.editTextNom)
    EditText txtNom;

    @InjectView(R.id.editTextPrenom)
    EditText txtPrenom;

    @InjectView(R.id.editTextMail)
    EditText txtEmail;

    @InjectView(R.id.editTextPseudo)
    EditText txtPseudo;

    @InjectView(R.id.editTextMdp)
    EditText txtMdp;

    @InjectView(R.id.editTextMdpConfirm)
    EditText mdpConfirmation;

    @InjectView(R.id.editTextDate)
    EditText date_naissance;

    @InjectView(R.id.buttonConnect)
    Button connect;

    @InjectView(R.id.buttonChoisir)
    Button choisir;

    @InjectView(R.id.textMiviVik)
    TextView textMivivik;

    /**
     * Copies of the form values with a backslash put before each single quote; validate fills them
     * and the worker thread reads them. id_usr receives the id fetched by that thread.
     */
    String pseudoTMP, mdpTMP, nomTMP, prenomTMP, id_usr;
    /**
     * confirm is false only when the last check found a confirmation that differs from the
     * password; it decides which error toast is shown.
     */
    Boolean validAdress, confirm;
    Context context;
    /**
     * Holds the birth date; it starts at the current date and is updated by the picker.
     */
    Calendar dat ;
    Select_User selectUser;
    DateFormat fmtDate = DateFormat.getDateInstance();
    ProgressDialog progress;
    SharedPreferences preferences;
    int pos;


    /**
     * Writes the picked day into dat and refreshes the field; monthOfYear is zero-based, as in
     * Calendar, so it is stored unchanged.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dat.set(Calendar.YEAR,year);
            dat.set(Calendar.MONTH, monthOfYear);
            dat.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_inscription);
        ButterKnife. inject(this);
        pos = -1;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The field has no key listener, so it refuses keyboard input and only updateLabel writes
        // its text. A non-empty field therefore means dat holds a picked date.
        date_naissance = (EditText) findViewById(R.id.editTextDate);
        date_naissance.setKeyListener(null);

        selectUser = new Select_User();


        confirm = true;
        validAdress = true;

        context = this;

        dat = Calendar.getInstance();


        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }

        });

    }
    private void updateLabel() {
        // Shows dat in the default locale's date style; the value that is submitted is built
        // separately in validate as year-month-day.
        date_naissance.setText(fmtDate.format(dat.getTime()));
    }
    public void chooseDate(View v) {
        // The dialog opens on the date currently in dat, which is today until a date has been
        // chosen.
        new DatePickerDialog(Inscription.this, dateSetListener,
                dat.get(Calendar.YEAR), dat.get(Calendar.MONTH),
                dat.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Each failed check shows one toast and stops. Nothing is sent unless the pseudo is free, the
     * email matches, and all fields are filled with matching passwords.
     */
    public void validate() {
        Boolean formulaire = true, test = false;
        Context context = getApplicationContext();
        int duration = Toast.LENGTH_SHORT;

        // Verifier que le pseudo n'est pas deja pris
        VerifPseudo verif = new VerifPseudo();
        pseudoTMP = txtPseudo.getText().toString();
        // Single quotes in pseudo, password, first name and name get a backslash before them, so
        // O'Neil becomes O\'Neil; the email is sent without this change.
        pseudoTMP = pseudoTMP.replace("'","\\'");
        mdpTMP = txtMdp.getText().toString();
        mdpTMP = mdpTMP.replace("'", "\\'");
        prenomTMP = txtPrenom.getText().toString();
        prenomTMP = prenomTMP.replace("'", "\\'");
        nomTMP = txtNom.getText().toString();
        nomTMP = nomTMP.replace("'","\\'");

        try {
            // get() waits for VerifPseudo's result before any other check runs; true means the
            // pseudo is already used.
            test = verif.execute(pseudoTMP).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return; // pseudo not checked: nothing is registered
        }

        if (test){
            CharSequence text = "Pseudo déjà utilisé!";
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }

        else{
            Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
            Matcher m = p.matcher(txtEmail.getText().toString());
            validAdress = m.matches();
            if (!validAdress) {
                CharSequence text = "Adresse mail non valide";
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            else{
                if (txtNom.getText().toString().isEmpty())
                    formulaire = false;
                if (txtPrenom.getText().toString().equals(""))
                    formulaire = false;
                if (date_naissance.getText().toString().equals(""))
                    formulaire = false;
                if (txtPseudo.getText().toString().equals(""))
                    formulaire = false;
                if (txtMdp.getText().toString().equals(""))
                    formulaire = false;
                // confirm is only assigned when the confirmation is non-empty. An empty
                // confirmation keeps the previous value, which is true on the first call.
                if (mdpConfirmation.getText().toString().equals(""))
                    formulaire = false;
                else if(!mdpConfirmation.getText().toString().equals(txtMdp.getText().toString())) {
                    formulaire = false;
                    confirm = false;
                }
                else
                    confirm = true;

                if (!formulaire){
                    if(!confirm){
                        CharSequence text = "Les champs mot de passe et confirmation sont différents";
                        Toast toast = Toast.makeText(context, text, duration);
                        toast.show();
                    }
                    else{
                        CharSequence text = "Formulaire non valide, un des champs n'a pas été spécifié";
                        Toast toast = Toast.makeText(context, text, duration);
                        toast.show();
                    }
                }
                else {
                    progress = ProgressDialog.show(this, "", "Chargement en cours");
                    CharSequence text = "Inscription enregistrée !";
                    Toast toast = Toast.makeText(context, text, duration);
                    // Builds yyyy-MM-dd with zero padding. Calendar months start at 0, so 7 March
                    // 1990 gives year 1990, month 2+1=3 and the string 1990-03-07.
                    int mois = dat.get(Calendar.MONTH)+1;
                    String dateDeNaissance = Integer.toString(dat.get(Calendar.YEAR))+"-";
                    if(mois < 10)
                        dateDeNaissance += "0" + Integer.toString(mois) + "-";
                    else
                        dateDeNaissance += Integer.toString(mois) + "-";
                    if(dat.get(Calendar.DAY_OF_MONTH) < 10)
                        dateDeNaissance += "0" + Integer.toString(dat.get(Calendar.DAY_OF_MONTH));
                    else
                        dateDeNaissance += Integer.toString(dat.get(Calendar.DAY_OF_MONTH));

                    // Created here on the main thread, so handleMessage runs there. It may
                    // therefore touch views, dismiss the dialog and finish the activity once the
                    // worker posts its message.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            progress.dismiss();

                            // enregistrer l'id dans les préférences
                            preferences.edit().putString("id_user",id_usr).commit();
                            preferences.edit().putString("username",txtPseudo.getText().toString()).commit();
                            preferences.edit().putString("password",txtMdp.getText().toString()).commit();

                            // enregistrer les préférences de notification par défaut
                            preferences.edit().putString("notif_demande_participation","1").commit();
                            preferences.edit().putString("notif_traitement_participation","1").commit();
                            preferences.edit().putString("notif_commentaire","1").commit();
                            // Keeps the device's GCM registration id next to the notification
                            // defaults; each default flag is stored as "1".
                            preferences.edit().putString("notif_id_terminal", GCMRegistrar.getRegistrationId(context)).commit();

                            toast.show();
                            // finish closes the registration screen before Accueil is started, so
                            // going back from Accueil does not return to the form.
                            finish();

                            Intent intent = new Intent(getApplicationContext(), Accueil.class);
                            startActivity(intent);

                        }
                    };
                    // A final copy lets the anonymous Runnable read the date string.
                    final String finalDateDeNaissance = dateDeNaissance;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Enregistrer_User enregistrer = new Enregistrer_User();
                            EnregistrerTerminal saveTerminal = new EnregistrerTerminal();
                            // The save request is launched without waiting for its result; the
                            // pseudo, names and password it sends are the escaped copies.
                            enregistrer.execute(nomTMP,prenomTMP,txtEmail.getText().toString(),pseudoTMP,
                                    finalDateDeNaissance, mdpTMP);
                            // Récupérer l'id de l'utilisateur

                            try {
                                // The id lookup uses the pseudo as typed, not the escaped copy. If
                                // the wait fails, id_usr keeps its previous value, which is null
                                // at first.
                                id_usr  = selectUser.execute(txtPseudo.getText().toString()).get();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }

                            // enregistrer le numéro de terminal
                            GCMRegistrar.register(Inscription.this, GCMIntentService.SENDER_ID);
                            // at most 10 s: without registration the terminal is saved with no id
                            for (int essai = 0; essai < 100; essai++){
                                // Polls every 100 ms and leaves as soon as registration is
                                // reported; an interrupted sleep just moves on to the next try.
                                if(GCMRegistrar.isRegistered(context))
                                    break;
                                else{
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            saveTerminal.execute(new String[]{
                                    GCMRegistrar.getRegistrationId(context),id_usr});
                            // The message content is ignored; it only tells the handler that all
                            // steps have run.
                            handler.sendEmptyMessage(0);

                        }
                    }).start();

                }

            }

        }

    }
}
