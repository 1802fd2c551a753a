/*
 * Carries every request the app sends. poster posts name/value pairs as a UTF-8 form to one script
 * under URL and parses the body as a JSON array, and valeur takes a single field from the first
 * row of that array. The call blocks its thread, which is why the tasks here make it from
 * doInBackground.
 */
package com.example.mivivik.bdd;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts form fields to one of the server's scripts and reads back its JSON array; an unreachable
 * server or an answer that is no array gives an empty array.
 */
class Serveur
{
	/**
	 * Ends with a slash because script names are appended to it directly.
	 */
	static final String URL = "http://api-server.example/app_android/";

	// champs: name, value, name, value...
	static JSONArray poster(String script, String... champs)
	{
	        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        // An odd number of champs throws ArrayIndexOutOfBoundsException here, before any
	        // request is made.
	        for (int i = 0; i < champs.length; i += 2)
	        {
	        	nameValuePairs.add(new BasicNameValuePair(champs[i], champs[i + 1]));
	        }
	        try
	        {
	                HttpClient httpclient = new DefaultHttpClient();
	                HttpPost httppost = new HttpPost(URL + script);
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
	                HttpResponse response = httpclient.execute(httppost);
	                String corps = EntityUtils.toString(response.getEntity(), "UTF-8");
	                httpclient.getConnectionManager().shutdown();
	                // A body that is a JSON object or plain text fails to parse here and, like a
	                // network error, ends in the empty array.
	                return new JSONArray(corps);
	        }
	        catch (Exception ex)
	        {
	                return new JSONArray();
	        }
	}

	// The value of cle in the answer's first row, "" when there is none.
	static String valeur(String script, String cle, String... champs)
	{
	        JSONObject ligne = poster(script, champs).optJSONObject(0);
	        // optString gives "" for a missing key; for [{"id_user":"12"}] with cle id_user, the
	        // result is "12".
	        return ligne == null ? "" : ligne.optString(cle);
	}
}
