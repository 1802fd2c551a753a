/*
 * Sends the server a user's request to join an event as a form POST from a background AsyncTask,
 * carrying three ids. The argument order is event, requesting user, creator, matching ids[0] to
 * ids[2]. getServerData reports the outcome only through its return value: the endpoint URL on
 * HTTP 200, or null on any other status or thrown exception.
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

public class EnvoyerParticipation extends AsyncTask<String, String, String>
{
	final String strURL = "http://api-server.example/app_android/notification_participation_demandee.php";
	
	private String getServerData(String returnString, String id_evenement, String id_user, String id_createur) 
	{
	        // Connection with database
	        ArrayList<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
	        
	        nameValuePairs2.add(new BasicNameValuePair("id_evenement", id_evenement));
	        nameValuePairs2.add(new BasicNameValuePair("id_user", id_user));
	        // id_createur is sent as given; nothing here checks that it differs from id_user or is
	        // non-empty.
	        nameValuePairs2.add(new BasicNameValuePair("id_createur", id_createur));

	        
	     // ************************************* Envoi de la requête pour notifier la demande de participation
	        try 
	        {
	                HttpClient httpclient = new DefaultHttpClient();
	                HttpPost httppost = new HttpPost(this.strURL);
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs2));
	                HttpResponse response = httpclient.execute(httppost);
	                HttpEntity entity = response.getEntity();
	                entity.getContent();
	                httpclient.getConnectionManager().shutdown();
	                if (response.getStatusLine().getStatusCode() != 200)
	                	return null;
	        }
	        catch (Exception ex) { return null; }
	        return returnString;
	}
	 
	/**
	 * Fewer than three arguments throws ArrayIndexOutOfBoundsException here, before the try in
	 * getServerData can turn failures into null.
	 */
	@Override
	protected String doInBackground(String... ids) 
	{
		 // null when the request failed
		 return getServerData(this.strURL, ids[0], ids[1], ids[2]);
	}
}
