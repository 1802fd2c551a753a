/*
 * Returns the id_user of the first row that select_id_createur.php gives for an event, or "" when
 * there is none.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class SelectIdCreateur extends AsyncTask<String, String, String>
{
	@Override
	protected String doInBackground(String... id_evenement)
	{
		return Serveur.valeur("select_id_createur.php", "id_user", "id_evenement", id_evenement[0]);
	}
}
