/*
 * Reads a user's notification flags and terminal id from select_info_notif.php in the background,
 * as strings in a fixed order.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectInfoNotif extends AsyncTask<String, String, ArrayList<String>>
{
	@Override
	protected ArrayList<String> doInBackground(String... id_user)
	{
		// [demande, traitement, commentaire, id_terminal, notif], empty when the user is unknown
		ArrayList<String> infos = new ArrayList<String>();
		JSONObject ligne = Serveur.poster("select_info_notif.php", "id_user", id_user[0]).optJSONObject(0);
		if (ligne != null)
		{
			// A missing key gives "", so a row that is found always yields five entries.
			for (String cle : new String[] { "notif_demande_participation", "notif_traitement_participation",
					"notif_commentaire", "id_terminal", "notif" })
			{
				infos.add(ligne.optString(cle));
			}
		}
		return infos;
	}
}
