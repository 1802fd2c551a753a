/*
 * Runs the login screen: it pre-fills the pseudo and password from the default SharedPreferences,
 * and the connect button starts a worker thread. That thread checks the password, fetches the user
 * id and notification settings into preferences, registers with GCM and saves the terminal. It
 * then posts a Message to a Handler built on the UI thread. The Handler dismisses the progress
 * dialog and either shows an error toast or stores the credentials and opens Accueil. The escaped
 * input fields, id_usr and the progress dialog are shared between the click listener, the worker
 * thread and the Handler.
 */
package com.example.mivivik.activites;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.mivivik.bdd.EnregistrerTerminal;
import com.example.mivivik.bdd.SelectInfoNotif;
import com.example.mivivik.bdd.Select_User;
import com.example.mivivik.bdd.VerifMdp;
import com.google.android.gcm.GCMRegistrar;
import com.mivivik.app.GCMIntentService;
import com.mivivik.app.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class Connexion extends AppCompatActivity {

    TextView inscrire;
    Button connect;
    EditText pseudo;
    EditText mdp;

    /**
     * Set by the worker thread from the user lookup and also stored in preferences under
     * "id_user".
     */
    String id_usr;
    Context context;
    /**
     * Hold the typed values with apostrophes escaped; they are written on the UI thread before the
     * worker thread starts and read only by the password check.
     */
    String pseudoTMP,mdpTMP;
    ProgressDialog progress;
    SharedPreferences preferences;
    String username;
    String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login);
        ButterKnife.inject(this);
        context = this;
        inscrire = (TextView) findViewById(R.id.buttonInscription);
        connect = (Button) findViewById(R.id.buttonConnect);
        pseudo = (EditText) findViewById(R.id.editTextPseud);
        mdp = (EditText) findViewById(R.id.editTextMdp);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Preferences
        username = preferences.getString("username", username);
        password = preferences.getString("password", password);
        pseudo.setText(username);
        mdp.setText(password);

        inscrire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                inscrire.setPressed(true);
                Intent intent = new Intent(getApplicationContext(), Inscription.class);
                startActivity(intent);
                // finish() removes the login screen, so leaving Inscription does not return here.
                finish();
            }
        });

        //Permet la connection à l'application
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), Accueil.class);
                // A one-element array lets the anonymous Runnable assign the result through a
                // final reference.
                final Boolean[] testMdp = new Boolean[1];

                final Select_User selectUser = new Select_User();
                final VerifMdp verif = new VerifMdp();
                // Échappe les apostrophes du pseudo et du mot de passe
                pseudoTMP = pseudo.getText().toString();
                // For example, l'ami becomes l\'ami; the unescaped text is still used for the user
                // lookup and for the saved preferences.
                pseudoTMP = pseudoTMP.replace("'", "\\'");
                mdpTMP = mdp.getText().toString();
                mdpTMP = mdpTMP.replace("'", "\\'");
                progress = ProgressDialog.show(Connexion.this, "","Chargement en cours");
                // Traite le résultat de la connexion
                final Handler handler = new Handler(){
                    public void handleMessage(Message msg) {
                        progress.dismiss();
                        String mess = msg.getData().getString("message");
                        // The outcome is chosen by the key alone: failure paths put "" under
                        // "message", so getString returns non-null, while sendEmptyMessage(0)
                        // carries an empty Bundle and gives null, meaning success.
                        if (mess !=null){
                            int duration = Toast.LENGTH_SHORT;
                            CharSequence text = "Le pseudo ou le mot de passe n'est pas bon";
                            Toast toast = Toast.makeText(context, text, duration);
                            toast.show();
                        } else {
                            // The raw, unescaped text is saved so the next launch pre-fills
                            // exactly what was typed.
                            preferences.edit().putString("username", pseudo.getText().toString()).commit();
                            preferences.edit().putString("password", mdp.getText().toString()).commit();
                            startActivity(intent);
                            finish();
                        }
                    }
                };
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // get() blocks until the task finishes, which is why the whole chain
                            // runs on this worker thread and not on the UI thread.
                            testMdp[0] = verif.execute(pseudoTMP, mdpTMP).get();

                            if(testMdp[0] ) {
                                String st = pseudo.getText().toString();
                                id_usr = selectUser.execute(st).get();
                                preferences.edit().putString("id_user", id_usr).commit();
                                // Récupère les paramètres de notification de l'utilisateur
                                final SelectInfoNotif infoNotif = new SelectInfoNotif();
                                final ArrayList<String> tabNotif = infoNotif.execute(id_usr).get();

                                // A non-empty list must hold at least five entries in this fixed
                                // order; an empty list leaves any previously stored notification
                                // values untouched.
                                if (tabNotif.size() != 0) {
                                    preferences.edit().putString("notif_demande_participation", tabNotif.get(0)).commit();
                                    preferences.edit().putString("notif_traitement_participation", tabNotif.get(1)).commit();
                                    preferences.edit().putString("notif_commentaire", tabNotif.get(2)).commit();
                                    preferences.edit().putString("notif_id_terminal", tabNotif.get(3)).commit();
                                    preferences.edit().putString("notif", tabNotif.get(4)).commit();
                                }

                                final EnregistrerTerminal saveTerminal = new EnregistrerTerminal();
                                GCMRegistrar.register(Connexion.this,GCMIntentService.SENDER_ID);
                                // at most 10 s: without registration the terminal is saved with no id
                                for (int essai = 0; essai < 100 && !GCMRegistrar.isRegistered(context); essai++) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                saveTerminal.execute(GCMRegistrar.getRegistrationId(context),id_usr);
                                // what is 0 with no data, which the Handler treats as success.
                                handler.sendEmptyMessage(0);
                            } else {
                                Message message = new Message();
                                Bundle b = new Bundle();
                                // An empty string is enough, because the Handler tests only
                                // whether the key is present.
                                String msg = "";
                                b.putString("message", msg);
                                message.setData(b);
                                handler.sendMessage(message);
                            }
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                            // the login fails: the handler closes the progress dialog and says so
                            Message message = handler.obtainMessage();
                            message.getData().putString("message", "");
                            handler.sendMessage(message);
                        }
                    }
                });
                t.start();
            }
        });

    }
}
