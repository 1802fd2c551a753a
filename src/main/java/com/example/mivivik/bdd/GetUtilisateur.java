/*
 * Fetches one user from select_utilisateur.php in the background and builds a Utilisateur from the
 * first returned row.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

import com.example.mivivik.utilitaire.Utilisateur;

import org.json.JSONObject;

/**
 * Loads one user's account data; an unknown user gives an empty Utilisateur.
 */
public class GetUtilisateur extends AsyncTask<String, String, Utilisateur>
{
	@Override
	protected Utilisateur doInBackground(String... id_user)
	{
		JSONObject json_data = Serveur.poster("select_utilisateur.php", "id_user", id_user[0]).optJSONObject(0);
		// This branch is also taken when the server cannot be reached, since Serveur then returns
		// an empty array.
		if (json_data == null)
		{
			return new Utilisateur();
		}
		return new Utilisateur(json_data.optString("nom"), json_data.optString("prenom"), json_data.optString("email"),
				json_data.optString("date_naissance"));
	}
}
