/*
 * Removes one user's participation in an event, given id_user then id_evenement; the answer is
 * ignored.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class SupprimerParticipation extends AsyncTask<String, String, String>
{
	@Override
	protected String doInBackground(String... ids)
	{
		Serveur.poster("supprimer_participation.php", "id_user", ids[0], "id_evenement", ids[1]);
		return null;
	}
}
