/*
 * Posts a terminal id together with a user id so the server can store the pair, running off the UI
 * thread as an AsyncTask. getServerData sends the form and treats any non-200 status or exception
 * as failure by returning null. Otherwise it returns the URL string it received. Arguments are
 * read as ids[0] for the terminal and ids[1] for the user.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class EnregistrerTerminal extends AsyncTask<String, String, String> 
{
	final String strURL = "http://api-server.example/app_android/enregistrer_terminal.php";
	
	private String getServerData(String returnString, String id_terminal, String id_user) 
	{
	        // Connexion à la bdd
	        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        nameValuePairs.add(new BasicNameValuePair("id_terminal",id_terminal));
	        nameValuePairs.add(new BasicNameValuePair("id_user",id_user));
	        
	        
	        try 
	        {
	                HttpClient httpclient = new DefaultHttpClient();
	                HttpPost httppost = new HttpPost(this.strURL);
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	                HttpResponse response = httpclient.execute(httppost);
	                HttpEntity entity = response.getEntity();
	                entity.getContent();
	                httpclient.getConnectionManager().shutdown();
	                if (response.getStatusLine().getStatusCode() != 200)
	                	return null;
	                // Reached only after a 200 status, so this entry marks a completed insert of
	                // id_terminal; it is written at the error level of the log.
	                Log.e("log_tag", "Insertion en BDD : "+id_terminal);
	        }
	        catch (Exception ex) { return null; }
	        return returnString;
	}
	 
	@Override
	protected String doInBackground(String... ids) 
	{
		 // null when the request failed
		 return getServerData(this.strURL, ids[0], ids[1]);
	}
}
