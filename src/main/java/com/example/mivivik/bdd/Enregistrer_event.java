/*
 * Creates an event on the server from seven string fields passed to execute, sent as a URL-encoded
 * form POST in the background. getServerData adds each field to the form and logs its value, then
 * posts. It returns the endpoint URL on HTTP 200, or null on any other status or exception. Every
 * value travels as text, with no parsing or range checking of latitude, longitude, date or the
 * public flag.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Enregistrer_event extends AsyncTask<String, String, String> 
{
	final String strURL = "http://api-server.example/app_android/enregistrer_event.php";
	
	private String getServerData(String returnString, String id_user, String nom, String latitude, String longitude, String description, String date, String isPublic ) 
	{
	        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        // Fields are added in a different order from the parameter list; the server receives
	        // them by key, so only the names matter.
	        nameValuePairs.add(new BasicNameValuePair("id_user", id_user));
	        	Log.e("log_tag", id_user);
	        nameValuePairs.add(new BasicNameValuePair("latitude", latitude));
	    		Log.e("log_tag", latitude);
	        nameValuePairs.add(new BasicNameValuePair("longitude", longitude));
	    		Log.e("log_tag", longitude);
	        nameValuePairs.add(new BasicNameValuePair("nom", nom));
	    		Log.e("log_tag", nom);
	        nameValuePairs.add(new BasicNameValuePair("description", description));
	    		Log.e("log_tag", description);
	        nameValuePairs.add(new BasicNameValuePair("date", date));
	    		Log.e("log_tag", date);
	        nameValuePairs.add(new BasicNameValuePair("public", isPublic));
	    		Log.e("log_tag", isPublic);
	        
	        try 
	        {
	                HttpClient httpclient = new DefaultHttpClient();
	                HttpPost httppost = new HttpPost(this.strURL);
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	                HttpResponse response = httpclient.execute(httppost);
	                httpclient.getConnectionManager().shutdown();
	                if (response.getStatusLine().getStatusCode() != 200)
	                	return null;
	                // Logged only when the status was 200; a failed request returns null before
	                // reaching this line.
	                Log.e("log_tag", "Insertion en BDD");
	        }
	        catch (Exception ex) { return null; }
	        
	        
	        return returnString;
	}
	 
	/**
	 * Argument order is id_user, nom, latitude, longitude, description, date, public: execute("7",
	 * "Picnic", "48.85", "2.35", ...) sends 48.85 as latitude and 2.35 as longitude.
	 */
	@Override
	protected String doInBackground(String... ids) 
	{
		 // null when the request failed
		 return getServerData(this.strURL, ids[0], ids[1], ids[2], ids[3], ids[4], ids[5], ids[6]);
	}
}
