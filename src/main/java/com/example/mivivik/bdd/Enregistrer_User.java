/*
 * Creates an account through enregistrer_user.php in the background; the six values follow the
 * field order below, and the answer is ignored.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class Enregistrer_User extends AsyncTask<String, String, String>
{
	@Override
	protected String doInBackground(String... champs)
	{
		Serveur.poster("enregistrer_user.php", "nom", champs[0], "prenom", champs[1], "email", champs[2],
				"pseudo", champs[3], "date_naissance", champs[4], "mdp", champs[5]);
		return null;
	}
}
