/*
 * Checks through select_participant.php whether a user is accepted at an event; the values are
 * id_user, then id_evenement.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class SelectParticipant extends AsyncTask<String, String, String>
{
	@Override
	protected String doInBackground(String... ids)
	{
		// the id of the user when accepted at the event, "" otherwise
		return Serveur.valeur("select_participant.php", "id_user", "id_user", ids[0], "id_evenement", ids[1]);
	}
}
