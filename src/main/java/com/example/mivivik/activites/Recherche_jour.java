/*
 * Lets the user pick one day and a search radius. On search it reads the current location and
 * opens MapRecherche with the radius in km, the latitude, the longitude, the day as a
 * year-month-day string and the user id. The Calendar dat holds the chosen day. It starts at today
 * and is changed only through the date picker's listener. It is shown in the locale's date format
 * and converted to the padded string when the search runs.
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

public class Recherche_jour extends Activity {

	EditText date;
	Button choixDate;
	Button rechercher;
	SeekBar rayon;
	TextView detailRayon;
	Gps gps;
	Context context;

	SharedPreferences preferences;
	String idUti;

	Calendar dat;
	double lat, longitu;
	DateFormat fmtDate = DateFormat.getDateInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recherche_jour);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		idUti = preferences.getString("id_user", "");

		date = (EditText) findViewById(R.id.RechercheDate);
		choixDate = (Button) findViewById(R.id.buttonChoixDate);
		rechercher = (Button) findViewById(R.id.buttonRecherche);
		rayon = (SeekBar) findViewById(R.id.seekBarRayon);
		detailRayon = (TextView) findViewById(R.id.TextViewRayon);

		// The listener is not attached yet at this point, so the label is filled in by hand here,
		// starting at 1 km.
		rayon.setProgress(1);
		detailRayon.setText(rayon.getProgress() + " km");
		// With no key listener the field cannot be typed into, so the date can only change through
		// the picker.
		date.setKeyListener(null);
		dat = Calendar.getInstance();
		context = this;

		date.setText(fmtDate.format(dat.getTime()));
		gps = new Gps(context);
		rayon.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Keeps the radius at 1 km or more: dragging to 0 shows "0 km" while tracking, and
				// releasing the bar there snaps it back to 1.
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
				// Calendar months are zero-based, hence the +1. Month and day are padded to two
				// digits, so MONTH 2 with day 7 gives "-03-07" after the year.
				int mois = dat.get(Calendar.MONTH) + 1;
				String dateRecherche = Integer.toString(dat
						.get(Calendar.YEAR)) + "-";
				if (mois < 10)
					dateRecherche += "0" + Integer.toString(mois) + "-";
				else
					dateRecherche += Integer.toString(mois) + "-";

				if (dat.get(Calendar.DAY_OF_MONTH) < 10)
					dateRecherche += "0"
							+ Integer.toString(dat.get(Calendar.DAY_OF_MONTH));
				else
					dateRecherche += Integer.toString(dat
							.get(Calendar.DAY_OF_MONTH));

				// When no location is available, no search starts and the helper's settings alert
				// is shown instead.
				if (gps.canGetLocation()) {
					lat = gps.getLatitude();
					longitu = gps.getLongitude();
					Intent intent = new Intent(getApplicationContext(),
							MapRecherche.class);
					intent.putExtra("rayon", rayon.getProgress());
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", longitu);
					intent.putExtra("date", dateRecherche);
					intent.putExtra("id",idUti);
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

	private void updateLabel() {
		date.setText(fmtDate.format(dat.getTime()));
	}

	/**
	 * Opens a picker preset to the current selection, so reopening it shows the last chosen day.
	 * The View argument is not read.
	 */
	public void chooseDate(View v) {
		new DatePickerDialog(this, dateSetListener, dat.get(Calendar.YEAR),
				dat.get(Calendar.MONTH), dat.get(Calendar.DAY_OF_MONTH)).show();
	}

}
