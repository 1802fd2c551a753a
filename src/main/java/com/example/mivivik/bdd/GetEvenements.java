/*
 * Runs one event query in the background: the constructor fixes the script and field names, and
 * doInBackground pairs those names with the values given to execute, posts them through Serveur
 * and turns each returned row into an Evenement.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

import com.example.mivivik.utilitaire.Evenement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a list of events from one of the server's select_evenement scripts; the values given to
 * execute go with the field names given here, in the same order.
 */
public class GetEvenements extends AsyncTask<String, String, List<Evenement>>
{
	final String script;
	final String[] noms;

	public GetEvenements(String script, String... noms)
	{
		this.script = script;
		this.noms = noms;
	}

	@Override
	protected List<Evenement> doInBackground(String... valeurs)
	{
		// Names and values alternate, so names {"id_user"} with values {"7"} give {"id_user",
		// "7"}; there must be at least as many values as names.
		String[] champs = new String[noms.length * 2];
		for (int i = 0; i < noms.length; i++)
		{
			champs[2 * i] = noms[i];
			champs[2 * i + 1] = valeurs[i];
		}
		List<Evenement> listeEvent = new ArrayList<Evenement>();
		JSONArray jArray = Serveur.poster(script, champs);
		for (int i = 0; i < jArray.length(); i++)
		{
			JSONObject json_data = jArray.optJSONObject(i);
			// Missing keys give "" for the strings and NaN for the coordinates.
			listeEvent.add(new Evenement(json_data.optString("id_evenement"), json_data.optString("id_user"),
					json_data.optString("nom"), json_data.optString("description"), json_data.optString("date"),
					json_data.optDouble("latitude"), json_data.optDouble("longitude"),
					json_data.optString("pseudo"), json_data.optString("public")));
		}
		return listeEvent;
	}
}
