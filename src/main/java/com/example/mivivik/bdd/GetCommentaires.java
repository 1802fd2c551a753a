/*
 * Fetches the comments of one event from the server and turns the JSON reply into a list of
 * Commentaire objects on an AsyncTask worker thread. doInBackground calls getServerData, which
 * refills the listeComm field as a side effect, and then returns that field; the string
 * getServerData builds is discarded. The request, read and parse stages each catch their own
 * errors, so any failure ends in an empty or partial list rather than an exception.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

import com.example.mivivik.utilitaire.Commentaire;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentaires extends AsyncTask<String, String, List<Commentaire>>
{
	/**
	 * Replaced by a new list at the start of every getServerData call and returned by
	 * doInBackground, so it is never null once the task has run.
	 */
	List<Commentaire>listeComm;
	final String strURL = "http://api-server.example/app_android/select_commentaire.php";
	
	private String getServerData(String returnString, String id_event) 
	{
	        InputStream is = null;
	        String result = "";
	        listeComm = new ArrayList<Commentaire>();
	        
	        // Connection with database
	        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        
	        nameValuePairs.add(new BasicNameValuePair("id_evenement", id_event));
	        // http post
	              
	        try 
	        {
	                HttpClient httpclient = new DefaultHttpClient();
	                HttpPost httppost = new HttpPost(this.strURL);
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	                HttpResponse response = httpclient.execute(httppost);
	                // The status code is not examined; whatever body comes back goes on to the
	                // JSON parse.
	                HttpEntity entity = response.getEntity();
	                is = entity.getContent();
	        }
	        catch (Exception ex) {}
	        
	        
	        //buffreader pour convertir en String
	        try
	        {
	                // If the request failed, is is still null and this throws, so the catch leaves
	                // result as the empty string. The reply is decoded as UTF-8 and each line gets
	                // a trailing newline, which the JSON parser ignores.
	                BufferedReader reader1 = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
	                StringBuilder sb = new StringBuilder();
	                String line = null;
	                while ((line = reader1.readLine()) != null) 
	                {
	                        sb.append(line + "\n");
	                }
	                is.close();
	                result = sb.toString();
	        }
	        catch(Exception ex) {}
	        
	        
	// parse json data a l'aide de JSON Objects
	        try
	        {
	                // An empty or non-array body throws JSONException here, so nothing is added;
	                // for a failed request result is "" and the list stays empty.
	                JSONArray jArray = new JSONArray(result);
	                for(int i=0;i<jArray.length();i++)
	                {
	                	JSONObject json_data = jArray.getJSONObject(i);
	                	
	                	returnString+="\n\t"+jArray.getJSONObject(i);
	                	
	                	Commentaire commentaireCourant = new Commentaire();
	                	commentaireCourant.setPseudo(json_data.getString("pseudo"));
	                	commentaireCourant.setId_user(json_data.getString("id_user"));
	                	commentaireCourant.setId_event(json_data.getString("id_evenement"));
	                	commentaireCourant.setTexte(json_data.getString("texte"));
	                	commentaireCourant.setDate(json_data.getString("date"));
	                	commentaireCourant.setId_commentaire(json_data.getString("id_com"));
	                	commentaireCourant.setId_createur(json_data.getString("id_createur"));
	                	// Here i always equals the list size, since every earlier pass added one
	                	// entry, so this appends. A missing key makes getString throw and ends the
	                	// loop: with three objects and no "date" in the second, one comment is
	                	// returned.
	                	listeComm.add(i,commentaireCourant);
	                }
	        }
	        catch(JSONException e){}
	        
	        return returnString;
	}
	 
	@Override
	protected List<Commentaire> doInBackground(String... ids) 
	{
		 getServerData(this.strURL, ids[0]);
		 return listeComm;
	}

}
