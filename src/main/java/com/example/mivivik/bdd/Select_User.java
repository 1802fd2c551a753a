/*
 * Looks up the id_user for a pseudo; the result is "" when the pseudo is unknown or the server is
 * unreachable.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class Select_User extends AsyncTask<String, String, String>
{
	@Override
	protected String doInBackground(String... pseudo)
	{
		return Serveur.valeur("select_user.php", "id_user", "pseudo", pseudo[0]);
	}
}
