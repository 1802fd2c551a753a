/*
 * Holds one comment's fields with plain accessors. getCommentaires fetches an event's comments
 * through GetCommentaires and blocks until they arrive. ArrayCommentaireAdapter uses id_user to
 * pick the view for the current user's comments and pseudo to group date lines.
 */
package com.example.mivivik.utilitaire;

import com.example.mivivik.bdd.GetCommentaires;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class Commentaire {
    private String id_commentaire;
    private String id_user;
    private String texte;
    private String id_event;
    private String date;
    private String pseudo;
    private String id_createur;

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getTexte() {
        return texte;
    }

    public void setTexte(String texte) {
        this.texte = texte;
    }

    public String getId_event() {
        return id_event;
    }

    public void setId_event(String id_event) {
        this.id_event = id_event;
    }

    public String getPseudo() {
        return pseudo;
    }

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public String getId_createur() {
        return id_createur;
    }

    public void setId_createur(String id_createur) {
        this.id_createur = id_createur;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId_commentaire() {
        return id_commentaire;
    }

    public void setId_commentaire(String id_commentaire) {
        this.id_commentaire = id_commentaire;
    }

    /**
     * Uses none of this instance's fields, so any instance can call it. get() blocks the calling
     * thread. On interruption or failure the list returned is the empty one created first.
     */
    public List<Commentaire> getCommentaires(String id_evenement) {
        List<Commentaire> liste = new ArrayList<Commentaire>();
        GetCommentaires req = new GetCommentaires();
        try {
            liste = req.execute(id_evenement).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return liste;
    }
}
