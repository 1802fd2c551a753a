/*
 * Sends an event's new fields to modifier_event.php in the background; callers pass the eight
 * values in the order of the field names below, and the answer is ignored.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class ModifierEvent extends AsyncTask<String, String, String>
{
	@Override
	protected String doInBackground(String... champs)
	{
		// an empty date keeps the stored date
		Serveur.poster("modifier_event.php", "id_user", champs[0], "nom", champs[1], "description", champs[2],
				"date", champs[3], "id_evenement", champs[4], "latitude", champs[5], "longitude", champs[6], "public", champs[7]);
		return null;
	}
}
