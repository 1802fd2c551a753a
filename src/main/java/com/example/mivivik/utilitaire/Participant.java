/*
 * Holds one participation row, filled through setters from the server's JSON, and loads lists of
 * such rows. Both loaders run their task through Evenement.charger, which blocks until the list
 * arrives. The loaders use no instance state, so a fresh Participant serves only to call them.
 */
package com.example.mivivik.utilitaire;

import com.example.mivivik.bdd.GetParticipantEnAttente;
import com.example.mivivik.bdd.GetParticipants;

import java.util.List;

/**
 * One participation of a user in an event; etat is "en attente" or "ok". The loaders block until
 * their task completes and return an empty list on failure.
 */
public class Participant {
    private String id_participant;
    private String id_user;
    private String id_evenement;
    private String etat;
    private String pseudo;

    public String getId_participant() {
        return id_participant;
    }

    public void setId_participant(String id_participant) {
        this.id_participant = id_participant;
    }

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getId_evenement() {
        return id_evenement;
    }

    public void setId_evenement(String id_evenement) {
        this.id_evenement = id_evenement;
    }

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public String getPseudo() {
        return pseudo;
    }

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public List<Participant> getParticipantsEnAttente(String id_evenement) {
        // The pending requests, as an empty list on failure or when there are none;
        // AvecServeur.participantAccepte takes its first entry.
        return Evenement.charger(new GetParticipantEnAttente(), id_evenement);
    }

    public List<Participant> getParticipants(String id_evenement) {
        return Evenement.charger(new GetParticipants(), id_evenement);
    }
}
