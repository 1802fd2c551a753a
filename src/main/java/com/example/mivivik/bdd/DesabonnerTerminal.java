/*
 * Posts a user id to desabonner_terminal.php in the background; the answer is ignored.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class DesabonnerTerminal extends AsyncTask<String, String, String>
{
	@Override
	protected String doInBackground(String... id_user)
	{
		Serveur.poster("desabonner_terminal.php", "id_user", id_user[0]);
		return null;
	}
}
