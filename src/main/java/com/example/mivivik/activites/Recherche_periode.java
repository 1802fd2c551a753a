/*
 * Runs the same search flow as the single-day screen, but over a date range. Two Calendars, dat
 * for the start and dat2 for the end, each have their own picker listener and label updater. They
 * feed MapRecherche the extras "date" and "dateFin" along with radius, latitude, longitude and id.
 * The end date starts two days after today, and the radius bar is pulled back from 0 to 1 km when
 * released.
 */
package com.example.mivivik.activites;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.mivivik.utilitaire.Gps;
import com.mivivik.app.R;

import java.text.DateFormat;
import java.util.Calendar;

public class Recherche_periode extends Activity {

	EditText date;
	EditText dateFin;
	Button choixDate;
	Button rechercher;
	SeekBar rayon;
	TextView detailRayon;
	Gps gps;
	double lat;
	double longitu;
	Context context;

	SharedPreferences preferences;
	String idUti;

	Calendar dat;
	Calendar dat2;
	DateFormat fmtDate = DateFormat.getDateInstance();
	
	/**
	 * Writes the picked start day into dat and refreshes the start field. dateFinSetListener does
	 * the same for dat2 and the end field, so neither picker changes the other's Calendar.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dat.set(Calendar.YEAR, year);
			dat.set(Calendar.MONTH, monthOfYear);
			dat.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel();
		}
	};

	DatePickerDialog.OnDateSetListener dateFinSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dat2.set(Calendar.YEAR, year);
			dat2.set(Calendar.MONTH, monthOfYear);
			dat2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel2();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recherche_periode);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		idUti = preferences.getString("id_user", "");

		date = (EditText) findViewById(R.id.RechercheDate);
		dateFin = (EditText) findViewById(R.id.RechercheDate2);
		choixDate = (Button) findViewById(R.id.buttonChoixDate);
		rechercher = (Button) findViewById(R.id.buttonRecherche);
		rayon = (SeekBar) findViewById(R.id.seekBarRayonPeriode);
		detailRayon = (TextView) findViewById(R.id.TextViewRayonPeriode);

		date.setKeyListener(null);
		dateFin.setKeyListener(null);
		dat = Calendar.getInstance();
		dat2 = Calendar.getInstance();
		context = this;

		date.setText(fmtDate.format(dat.getTime()));
		// Both Calendars start at the current time. Adding 2 to DAY_OF_MONTH carries over into the
		// month and year, so from the 30th of a 30-day month the end date becomes the 2nd of the
		// next month.
		dat2.add(Calendar.DAY_OF_MONTH, 2);
		dateFin.setText(fmtDate.format(dat2.getTime()));
		rayon.setProgress(1);
		detailRayon.setText(rayon.getProgress() + " km");
		gps = new Gps(context);
		rayon.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the bar at 0 snaps it back to 1, so a drag does not leave the radius
				// at 0 km.
				if (seekBar.getProgress() == 0) {
					seekBar.setProgress(1);
					detailRayon.setText(seekBar.getProgress() + " km");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				detailRayon.setText(progress + " km");
			}
		});
		rechercher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gps.getLocation();
				// Inside this handler the local String dateFin hides the EditText field of the
				// same name, so that field cannot be reached by that name here.
				int mois = dat.get(Calendar.MONTH) + 1;
				int moisFin = dat2.get(Calendar.MONTH) + 1;
				String dateDebut = Integer.toString(dat
						.get(Calendar.YEAR)) + "-";
				String dateFin = Integer.toString(dat2.get(Calendar.YEAR)) + "-";
				// Calendar months are zero-based, hence the +1. Both dates are built as
				// year-month-day with month and day padded to two digits, so MONTH 10 with day 3
				// gives "-11-03".
				if (mois < 10)
					dateDebut += "0" + Integer.toString(mois) + "-";
				else
					dateDebut += Integer.toString(mois) + "-";
				if (moisFin < 10)
					dateFin += "0" + Integer.toString(moisFin) + "-";
				else
					dateFin += Integer.toString(moisFin) + "-";

				if (dat.get(Calendar.DAY_OF_MONTH) < 10)
					dateDebut += "0"
							+ Integer.toString(dat.get(Calendar.DAY_OF_MONTH));
				else
					dateDebut += Integer.toString(dat
							.get(Calendar.DAY_OF_MONTH));

				if (dat2.get(Calendar.DAY_OF_MONTH) < 10)
					dateFin += "0"
							+ Integer.toString(dat2.get(Calendar.DAY_OF_MONTH));
				else
					dateFin += Integer.toString(dat2
							.get(Calendar.DAY_OF_MONTH));

				// Without a location nothing is started and only the settings alert is shown. The
				// chosen dates and radius stay as they are.
				if (gps.canGetLocation()) {
					lat = gps.getLatitude();
					longitu = gps.getLongitude();
					Intent intent = new Intent(getApplicationContext(),
							MapRecherche.class);
					intent.putExtra("rayon", rayon.getProgress());
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", longitu);
					intent.putExtra("date", dateDebut);
					intent.putExtra("dateFin", dateFin);
					intent.putExtra("id", idUti);
					startActivity(intent);

				} else {
					// Can't get location.
					// GPS or network is not enabled.
					// Ask user to enable GPS/network in settings.
					gps.showSettingsAlert();
				}
			}
		});
	}

	private void updateLabel() {
		date.setText(fmtDate.format(dat.getTime()));
	}

	private void updateLabel2() {
		dateFin.setText(fmtDate.format(dat2.getTime()));
	}

	/**
	 * chooseDate and chooseDate2 each open a picker seeded from their own Calendar, so reopening a
	 * picker shows the last day chosen in it. Their View argument is not read.
	 */
	public void chooseDate(View v) {
		new DatePickerDialog(this, dateSetListener, dat.get(Calendar.YEAR),
				dat.get(Calendar.MONTH), dat.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void chooseDate2(View v) {
		new DatePickerDialog(this, dateFinSetListener, dat2.get(Calendar.YEAR),
				dat2.get(Calendar.MONTH), dat2.get(Calendar.DAY_OF_MONTH))
				.show();
	}
}
