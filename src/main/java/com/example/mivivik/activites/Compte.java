/*
 * Account screen. It loads the stored user's record into editable fields and sends the edited
 * values when the action bar's validate item is pressed. The birth date can be typed or picked. A
 * pick goes through dateSetListener into the Calendar dat and marks dateChoisie, which later
 * decides whether the date is sent reformatted as year-month-day or as the raw field text. The
 * update runs ModifierUser from a worker thread. A Handler made on the main thread then dismisses
 * the progress dialog and shows the success toast.
 */
package com.example.mivivik.activites;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.example.mivivik.bdd.ModifierUser;
import com.example.mivivik.utilitaire.Utilisateur;
import com.mivivik.app.R;

import java.text.DateFormat;
import java.util.Calendar;

public class Compte extends Activity {

	EditText txtNom, txtPrenom,date_naissance,txtEmail,txtMdp,filtre ;

	int pos;

	ProgressDialog progress;

	String mdpTMP, nomTMP, prenomTMP;
	Utilisateur user;
	String id_usr;
	
	SharedPreferences preferences;

	Calendar dat;
	/**
	 * Formats a picked date for display in the device locale's default date style.
	 */
	DateFormat fmtDate = DateFormat.getDateInstance();
	
	/**
	 * Set to true only by updateLabel, that is, only after the picker was used.
	 */
	Boolean dateChoisie;
	
	/**
	 * Copies the picked day into dat and refreshes the field. monthOfYear is 0-based like
	 * Calendar.MONTH, so it is stored as given.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dat.set(Calendar.YEAR, year);
			dat.set(Calendar.MONTH, monthOfYear);
			dat.set(Calendar.DATE, dayOfMonth);
			updateLabel();
		}
	};
	
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mon_compte);
		
		//Modification du titre de la page
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		String name = "Mon Compte";
		getActionBar().setTitle(name);
		getActionBar().setIcon(R.drawable.ic_action_mivivik_logo);

		pos = -1;
		
		txtNom = (EditText) findViewById(R.id.editTextNom);
		txtPrenom = (EditText) findViewById(R.id.editTextPrenom);

		txtEmail = (EditText) findViewById(R.id.editTextMail);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		txtMdp = (EditText) findViewById(R.id.editTextMdp);
		date_naissance = (EditText) findViewById(R.id.editTextDate);

		id_usr = preferences.getString("id_user", "");

		user = new Utilisateur();

		// The empty instance is replaced by the record returned for the stored id. The fields
		// below are filled from that record.
		user = user.getUtilisateur(id_usr);

		// dat starts at the current date, so the picker opens on today until a date has been
		// chosen.
		dat = Calendar.getInstance();
		dateChoisie = false;
		
		context = this;

		txtNom.setText(user.getNom());

		txtPrenom.setText(user.getPrenom());

		txtEmail.setText(user.getEmail());

		date_naissance.setText(user.getDateNaissance());
	}
	
	private void updateLabel() {

		date_naissance.setText(fmtDate.format(dat.getTime()));
		dateChoisie = true;
	}

	public void chooseDate(View v) {

		new DatePickerDialog(this, dateSetListener, dat.get(Calendar.YEAR),
				dat.get(Calendar.MONTH), dat.get(Calendar.DATE)).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
	
	    getMenuInflater().inflate(R.menu.action_bar_mon_compte, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	
	    int id = item.getItemId();
	    switch (id) {
	        case android.R.id.home:
				finish();
				break;
	    	case R.id.menu_valider_modif:
	    		// The dialog opens before validation, and both branches below dismiss it.
	    		progress = ProgressDialog.show(this, "", "Chargement en cours");
		    	Boolean formulaire = true;
		    	Context context = getApplicationContext();
		    	CharSequence text;
		    	int duration = Toast.LENGTH_SHORT;
				
				mdpTMP = txtMdp.getText().toString();
				// Each single quote gets a backslash before it, for example O'Neil becomes
				// O\'Neil. The email is sent without this change.
				mdpTMP = mdpTMP.replace("'", "\\'");
				prenomTMP = txtPrenom.getText().toString();
				prenomTMP = prenomTMP.replace("'", "\\'");
				nomTMP = txtNom.getText().toString();
				nomTMP = nomTMP.replace("'", "\\'");
				
				// The checks use the raw field text. The first empty field found ends the chain,
				// and the password must be filled every time.
				if (txtNom.getText().toString().equals(""))
		        {
		    		formulaire = false;
		        }
				else if(txtPrenom.getText().toString().equals(""))
				{
					formulaire = false;
				} 
				else if(date_naissance.getText().toString().equals(""))
				{
					formulaire = false;
				}
				else if(txtEmail.getText().toString().equals(""))
				{
					formulaire = false;
				}
				else if(txtMdp.getText().toString().equals(""))
				{
					formulaire = false;
				}
				
				if (!formulaire)
		    	{
		    		text = "Formulaire non valide, un des champs n'a pas été spécifié";
		    		Toast toast = Toast.makeText(context, text, duration);
		    		toast.show();
		    		progress.dismiss();
				}
		    	else
		    	{
		    		text = "Modifications effectuées!";
		    		final Toast toast = Toast.makeText(context, text, duration);
		    		
					String dateDeNaissance = date_naissance.getText().toString();
			    	
					// Only a picked date is rebuilt as zero-padded year-month-day. For example,
					// YEAR 1990, MONTH 2 and DATE 5 give "1990-03-05". Otherwise the field text is
					// sent as shown.
					if(dateChoisie)
					{
						int mois = dat.get(Calendar.MONTH);
						// Calendar.MONTH counts from 0, so 1 is added to get the calendar month
						// number.
						mois++;
						dateDeNaissance = Integer.toString(dat.get(Calendar.YEAR)) + "-";
						
						if(mois < 10)
						{
							dateDeNaissance += "0" + Integer.toString(mois) + "-";
						}
						else
						{
							dateDeNaissance += Integer.toString(mois) + "-";
						}
						
						if(dat.get(Calendar.DATE) < 10)
						{
							dateDeNaissance += "0" + Integer.toString(dat.get(Calendar.DATE));
						}
						else
						{
							dateDeNaissance += Integer.toString(dat.get(Calendar.DATE));
						}
					}
					
					final Handler handler=new Handler(){  
			            @Override  
			            public void handleMessage(Message msg) {
			            	progress.dismiss();
				    		toast.show();
			            }  
			       };
				    
				    // A final copy is needed because the Runnable can only capture effectively
				    // final locals.
				    final String finalDateDeNaissance = dateDeNaissance;
					new Thread(new Runnable(){  
			            public void run() { 
							ModifierUser modif = new ModifierUser();
				    		// Argument order: id, last name, first name, email, birth date,
				    		// password.
				    		modif.execute(id_usr,nomTMP,prenomTMP,txtEmail.getText().toString(),finalDateDeNaissance,mdpTMP);
				    		
				    		handler.sendEmptyMessage(0);
			            }  
			        }).start();
		    	}
	            break;
		default:
			break;
	    }

		// Returns true for every item, including ones this switch does not handle.
		return true;
	}
}
