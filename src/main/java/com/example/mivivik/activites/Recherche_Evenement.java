/*
 * Builds a two-tab search screen in which each tab hosts a whole activity: Recherche_jour searches
 * a single day and Recherche_periode a date range. The action bar's home button closes the screen.
 * The signed-in user's id is read from the default shared preferences under "id_user" and falls
 * back to an empty string.
 */
package com.example.mivivik.activites;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivivik.app.R;

@SuppressWarnings("deprecation")
public class Recherche_Evenement extends TabActivity {

	SharedPreferences preferences;
	String idUti;
	Context context;
	TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechercher_evenement);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		String titre = "Rechercher un événement";
		getActionBar().setIcon(R.drawable.ic_action_mivivik_logo);
		getActionBar().setTitle(titre);
		//récupération de l'id de l'utilisateur dans le SharedPreference
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		idUti = preferences.getString("id_user", "");

		context = this;
		// Creating TabHost for Init Tabs
		tabHost = getTabHost();

		// Each tab needs its own indicator view, because one view can only have a single parent.
		// The view is inflated against the tab widget without being attached, so that addTab can
		// place it.
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.mivivik_tab_indicator_holo, tabHost.getTabWidget(),
				false);
		TextView title = (TextView) tabIndicator
				.findViewById(android.R.id.title);
		title.setText("Recherche par jour");
		Intent intent = new Intent(this, Recherche_jour.class);

		TabHost.TabSpec tabSpec = tabHost.newTabSpec("Recherche par jour")
				.setIndicator(tabIndicator).setContent(intent);
		tabHost.addTab(tabSpec);

		Intent intent1 = new Intent(this, Recherche_periode.class);
		tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.mivivik_tab_indicator_holo, tabHost.getTabWidget(),
				false);
		title = (TextView) tabIndicator.findViewById(android.R.id.title);
		title.setText("Recherche par période");
		tabSpec = tabHost.newTabSpec("Recherche par période")
				.setIndicator(tabIndicator).setContent(intent1);

		tabHost.addTab(tabSpec);

		tabHost.setCurrentTab(0);
	}

	/**
	 * Only the home (up) item is handled, and it finishes the screen. Every item, handled or not,
	 * is reported as consumed by returning true.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}
	
}
