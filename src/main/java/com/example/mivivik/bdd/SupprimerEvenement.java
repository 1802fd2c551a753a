/*
 * Posts an event id to supprimer_evenement.php in the background; the answer is ignored.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class SupprimerEvenement extends AsyncTask<String, String, String>
{
	@Override
	protected String doInBackground(String... id_evenement)
	{
		Serveur.poster("supprimer_evenement.php", "id_evenement", id_evenement[0]);
		return null;
	}
}
