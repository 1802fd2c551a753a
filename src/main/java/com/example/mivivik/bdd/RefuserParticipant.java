/*
 * Posts one participation id to refuser_participant.php in the background; the answer is ignored.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class RefuserParticipant extends AsyncTask<String, String, String>
{
	@Override
	protected String doInBackground(String... id_participant)
	{
		Serveur.poster("refuser_participant.php", "id_participant", id_participant[0]);
		return null;
	}
}
