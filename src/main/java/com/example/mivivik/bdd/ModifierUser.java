/*
 * Sends a user's changed account fields to modifier_user.php in the background, in the order named
 * below; the answer is ignored.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class ModifierUser extends AsyncTask<String, String, String>
{
	@Override
	protected String doInBackground(String... champs)
	{
		Serveur.poster("modifier_user.php", "id_user", champs[0], "nom", champs[1], "prenom", champs[2],
				"email", champs[3], "date_naissance", champs[4], "mdp", champs[5]);
		return null;
	}
}
