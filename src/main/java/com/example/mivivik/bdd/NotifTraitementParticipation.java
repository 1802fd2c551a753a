/*
 * Sets the user's notif_traitement_participation flag in the background; the answer is ignored,
 * and the flag comes back through SelectInfoNotif.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class NotifTraitementParticipation extends AsyncTask<String, String, String>
{
	@Override
	protected String doInBackground(String... ids)
	{
		// ids: id_user, "1" (on) or "0" (off)
		Serveur.poster("notif_traitement_participation.php", "id_user", ids[0], "valeur", ids[1]);
		return null;
	}
}
