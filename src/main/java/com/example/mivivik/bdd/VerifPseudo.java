/*
 * True when verif_pseudo.php returns any row; an unreachable server gives false, as a free pseudo
 * does.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class VerifPseudo extends AsyncTask<String, String, Boolean>
{
	@Override
	protected Boolean doInBackground(String... pseudo)
	{
		// true when the pseudo is already taken
		return Serveur.poster("verif_pseudo.php", "pseudo", pseudo[0]).length() > 0;
	}
}
