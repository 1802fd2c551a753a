/*
 * Loads the participants the endpoint returns for one event and maps each JSON object to a
 * Participant. doInBackground runs getServerData for ids[0], which rebuilds the listeParticipant
 * field while posting, reading and parsing, then returns that field as the task result. Each stage
 * catches its own exceptions, so a network or format failure gives an empty list. A bad object
 * midway gives the entries parsed before it.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

import com.example.mivivik.utilitaire.Participant;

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

public class GetParticipantEnAttente extends AsyncTask<String, String, List<Participant>> 
{
	/**
	 * Written by getServerData, which replaces it with a fresh list on every call, and returned by
	 * doInBackground; an AsyncTask instance runs only once, so each run has its own list.
	 */
	List<Participant>listeParticipant;
	final String strURL = "http://api-server.example/app_android/select_participant_en_attente.php";
	
	private String getServerData(String returnString, String id_evenement) 
	{
	        InputStream is = null;
	        String result = "";
	        listeParticipant = new ArrayList<Participant>();
	        
	        // Connection with database
	        ArrayList<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
	             
	        nameValuePairs1.add(new BasicNameValuePair("id_evenement",id_evenement));
	        
	        
	     // ************************************* Envoi de la requête pour obtenir les participants en attente
	        try 
	        {
	                HttpClient httpclient = new DefaultHttpClient();
	                HttpPost httppost = new HttpPost(this.strURL);
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs1));
	                HttpResponse response = httpclient.execute(httppost);
	                HttpEntity entity = response.getEntity();
	                is = entity.getContent();
	        }
	        catch (Exception ex) 
	        {
	        }
	        
	        
	        //buffreader pour convertir en String
	        try
	        {
	                // The body is decoded as ISO-8859-1, whereas GetCommentaires uses UTF-8; a
	                // null stream from a failed request throws here and leaves result empty.
	                BufferedReader reader1 = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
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
	        
	        
	// Parse de données JSON
	        try
	        {
	                // When result is empty or not a JSON array, this throws and the catch leaves
	                // the list empty.
	                JSONArray jArray = new JSONArray(result);
	                for(int i=0;i<jArray.length();i++)
	                {
	                	JSONObject json_data = jArray.getJSONObject(i);
	                	
	                	returnString+="\n\t"+jArray.getJSONObject(i);
	                	
	                	Participant participantCourant = new Participant();
	                	participantCourant.setEtat(json_data.getString("etat"));
	                	participantCourant.setId_user(json_data.getString("id_user"));
	                	participantCourant.setId_evenement(json_data.getString("id_evenement"));
	                	participantCourant.setId_participant(json_data.getString("id_participant"));
	                	participantCourant.setPseudo(json_data.getString("pseudo"));
	                	// This appends, because i matches the list size on every pass; a missing
	                	// "pseudo" in object 2 of 4 ends the loop with objects 0 and 1 kept.
	                	listeParticipant.add(i,participantCourant);
	                }
	        }
	        catch(JSONException e) {}
	        
	        return returnString;
	}
	 
	@Override
	protected List<Participant> doInBackground(String... ids) 
	{
		 // The returned string, which joins the URL with each raw JSON object, is discarded; only
		 // the field carries the result.
		 getServerData(this.strURL, ids[0]);
		 return listeParticipant;
	}
	
	 

}
