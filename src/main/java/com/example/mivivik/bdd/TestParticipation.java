/*
 * Reads the state of a user's request for an event; the values are id_evenement then id_user, the
 * reverse of SelectParticipant.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class TestParticipation extends AsyncTask<String, String, String>
{
	@Override
	protected String doInBackground(String... ids)
	{
		// "en attente", "ok", or "" when the user has not asked
		return Serveur.valeur("test_participation.php", "etat", "id_evenement", ids[0], "id_user", ids[1]);
	}
}
