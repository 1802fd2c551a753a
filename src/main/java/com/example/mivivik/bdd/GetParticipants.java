/*
 * Posts the event id to select_participants.php in the background and turns each returned row into
 * a Participant filled through its setters.
 */
package com.example.mivivik.bdd;

import android.os.AsyncTask;

import com.example.mivivik.utilitaire.Participant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the accepted participants of an event (the pending ones come from GetParticipantEnAttente).
 */
public class GetParticipants extends AsyncTask<String, String, List<Participant>>
{
	@Override
	protected List<Participant> doInBackground(String... id_evenement)
	{
		// A server failure gives an empty array and so an empty list, which looks the same as an
		// event without participants.
		List<Participant> listeParticipant = new ArrayList<Participant>();
		JSONArray jArray = Serveur.poster("select_participants.php", "id_evenement", id_evenement[0]);
		for (int i = 0; i < jArray.length(); i++)
		{
			JSONObject json_data = jArray.optJSONObject(i);
			Participant participantCourant = new Participant();
			// A missing key leaves the field as "" rather than null.
			participantCourant.setEtat(json_data.optString("etat"));
			participantCourant.setId_user(json_data.optString("id_user"));
			participantCourant.setId_evenement(json_data.optString("id_evenement"));
			participantCourant.setId_participant(json_data.optString("id_participant"));
			participantCourant.setPseudo(json_data.optString("pseudo"));
			listeParticipant.add(participantCourant);
		}
		return listeParticipant;
	}
}
