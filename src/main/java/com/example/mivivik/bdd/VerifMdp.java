/*
 * True when verif_mdp.php returns any row for the pseudo and password; a failure gives false.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

public class VerifMdp extends AsyncTask<String, String, Boolean>
{
	@Override
	protected Boolean doInBackground(String... ids)
	{
		return Serveur.poster("verif_mdp.php", "pseudo", ids[0], "mdp", ids[1]).length() > 0;
	}
}
