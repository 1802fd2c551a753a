/*
 * Collects a new event's name, description, date and public flag, then passes them with the
 * current GPS position to MapCreation. The date is chosen in a DatePickerDialog and written into
 * the shared Calendar dat; the text field only displays it, in the locale's format. The GPS button
 * checks that the form is complete, builds a yyyy-MM-dd string from dat and escapes apostrophes.
 * It then starts MapCreation for a result, and a RESULT_OK reply also closes this form. GPS use is
 * stopped in onStop.
 */
package com.example.mivivik.activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.example.mivivik.utilitaire.Gps;
import com.mivivik.app.R;

import java.text.DateFormat;
import java.util.Calendar;

public class Creer_event extends Activity {

    EditText nom;
    EditText description;
    EditText date;
    Button boutonGps;
    Switch isPublic;
    String nomTMP;
    String descriptionTMP;
    // Obtenir la date
    DateFormat fmtDate = DateFormat.getDateInstance();
    /**
     * Starts at the current time in onCreate, but the form counts as dated only once the picker
     * has filled the text field.
     */
    Calendar dat;
    Gps gps;
    Context context;

    /**
     * The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dat.set(Calendar.YEAR, year);
            dat.set(Calendar.MONTH, monthOfYear);
            dat.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.creer_event);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setTitle("Créer un événement");
        getActionBar().setIcon(R.drawable.ic_action_mivivik_logo);
        //Récupère le nom, description, date et bouton pour aller sur la MAP
        nom = (EditText) findViewById(R.id.editTextTitre);
        description = (EditText) findViewById(R.id.editTextDescription);
        date = (EditText) findViewById(R.id.editTextDate);
        boutonGps = (Button) findViewById(R.id.buttongps);
        isPublic = (Switch) findViewById(R.id.switchEventOpened);
        // The warning appears only when the switch is turned on; the switch state itself is read
        // at submission.
        isPublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The context field is assigned later in onCreate, but this runs only when the
                    // user toggles the switch, by which time it is set.
                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));

                    alertdialog.setTitle("Attention");
                    alertdialog.setMessage("En rendant votre événement public, les participations ne seront plus soumises à validation de votre part");

                    alertdialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog dialog = alertdialog.create();
                    dialog.show();
                    // The divider is looked up by name because it has no public R id; when it does
                    // not exist, findViewById returns null.
                    int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialog.findViewById(dividerId);
                    // Le séparateur de titre n'existe pas sur toutes les versions d'Android
                    if (divider != null) {
                        divider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
                    }
                }
            }
        });
        // Empêche la saisie au clavier, la date se choisit via le calendrier
        date.setKeyListener(null);
        dat = Calendar.getInstance();
        context = this;
        gps = new Gps(context);

        boutonGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean formulaire = true;
                // This local application context shadows the field and is used only for the toast.
                Context context = getApplicationContext();

                CharSequence text;
                int duration = Toast.LENGTH_SHORT;

                gps.getLocation();
                // Vérifie si le GPS est actif et le localise si c'est le cas
                if(gps.canGetLocation()){

                    double lat = gps.getLatitude();
                    double longitu = gps.getLongitude();
                    // Verifie que tout les champs soient remplis
                    if(nom.getText().toString().equals("")){
                        formulaire = false;
                    }
                    if(date.getText().toString().equals("")){
                        formulaire = false;
                    }
                    if(!formulaire){
                        text = "Formulaire non valide, un des champs n'a pas été spécifié";
                        Toast toast = Toast.makeText(context, text, duration);
                        toast.show();
                    } else {
                        // Calendar months start at 0, so index 2 becomes 3 and is padded to "03";
                        // day 5 becomes "05", giving YYYY-03-05.
                        int mois = dat.get(Calendar.MONTH) + 1;
                        String dateEvenement = Integer.toString(dat.get(Calendar.YEAR))+"-";
                                if(mois<10) {
                                    dateEvenement+="0" + Integer.toString(mois)+"-";
                                } else {
                                    dateEvenement += Integer.toString(mois)+"-";
                                }
                                    if(dat.get(Calendar.DAY_OF_MONTH) < 10) {
                                        dateEvenement += "0" + Integer.toString(dat.get(Calendar.DAY_OF_MONTH));
                                    } else {
                                        dateEvenement += Integer.toString(dat.get(Calendar.DAY_OF_MONTH));
                                    }

                        descriptionTMP = description.getText().toString();
                        // Apostrophes are escaped the same way as on the login screen, for example
                        // d'été becomes d\'été.
                        descriptionTMP = descriptionTMP.replace("'","\\'");
                        nomTMP = nom.getText().toString();
                        nomTMP = nomTMP.replace("'","\\'");
                        Intent intent = new Intent(getApplicationContext(), MapCreation.class);
                        intent.putExtra("nom", nomTMP);
                        intent.putExtra("description", descriptionTMP);
                        intent.putExtra("date", dateEvenement);
                        intent.putExtra("latitude",lat);
                        intent.putExtra("longitude", longitu);
                        // Sent as the string "true" or "false", not as a boolean extra.
                        intent.putExtra("public", Boolean.toString(isPublic.isChecked()));
                        startActivityForResult(intent, 0);
                    }
                } else {
                    gps.showSettingsAlert();
                }
            }

        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored; any other result, such as pressing back, keeps the form and
        // its contents.
        if(resultCode == RESULT_OK){
            finish();
        }
    }

    private void updateLabel() {
        date.setText(fmtDate.format(dat.getTime()));
    }

    /**
     * The picker opens on dat's current value, so reopening it shows the last chosen date.
     */
    public void chooseDate(View v) {
        new DatePickerDialog(this, dateSetListener,
                dat.get(Calendar.YEAR),
                dat.get(Calendar.MONTH),
                dat.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    /**
     * Every item is reported as handled by returning true; only home acts, by closing the screen.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home:
                this.finish();
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs on every stop, including when MapCreation covers the form; the next button
        // press calls getLocation again before the position is read.
        gps.stopUsingGPS();
    }
}
