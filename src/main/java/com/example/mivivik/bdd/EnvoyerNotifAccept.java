/*
 * Triggers the server-side notification that a participant was accepted for an event by POSTing
 * the event id and user id from an AsyncTask. Arguments are read as ids[0] for the event and
 * ids[1] for the user. getServerData turns the exchange into a flag: the endpoint URL on HTTP 200,
 * null for any other status or exception.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class EnvoyerNotifAccept extends AsyncTask<String, String, String> 
{
	final String strURL = "http://api-server.example/app_android/notification_accepter_participant.php";
	
	private String getServerData(String returnString, String id_evenement, String id_user) 
	{
	        // Connection with database
	        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        
	        nameValuePairs.add(new BasicNameValuePair("id_evenement", id_evenement));
	        nameValuePairs.add(new BasicNameValuePair("id_user", id_user));

	        
	     // ************************************* Envoi de la requête pour notifier l'acceptation du participant
	        try 
	        {
	                HttpClient httpclient = new DefaultHttpClient();
	                HttpPost httppost = new HttpPost(this.strURL);
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	                HttpResponse response = httpclient.execute(httppost);
	                HttpEntity entity = response.getEntity();
	                entity.getContent();
	                httpclient.getConnectionManager().shutdown();
	                // Only exactly 200 counts as success: a reply such as 500 or 404 yields null
	                // even though the request reached the server, and so do 201 or 204.
	                if (response.getStatusLine().getStatusCode() != 200)
	                	return null;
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
