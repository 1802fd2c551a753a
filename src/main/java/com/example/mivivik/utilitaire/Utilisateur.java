/*
 * Holds one user's name, first name, email and birth date; getUtilisateur fetches them by running
 * GetUtilisateur and waiting for it on whatever thread calls it.
 */
package com.example.mivivik.utilitaire;

import com.example.mivivik.bdd.GetUtilisateur;

import java.util.concurrent.ExecutionException;

/**
 * One user's account data. getUtilisateur blocks until GetUtilisateur completes and returns an
 * empty Utilisateur on failure.
 */
public class Utilisateur {
    private String nom;
    private String prenom;
    private String email;
    private String dateNaissance;

    public Utilisateur() {
    }

    public Utilisateur(String nom, String prenom, String email, String dateNaissance) {
        this.nom = nom;
        this.prenom = prenom;
        this.email = email;
        this.dateNaissance = dateNaissance;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getEmail() {
        return email;
    }

    public String getDateNaissance() {
        return dateNaissance;
    }

    public Utilisateur getUtilisateur(String id_user) {
        // This is the result when the wait is interrupted or the task fails: every field is null,
        // the same as GetUtilisateur gives for an unknown user, so the two cases look alike.
        Utilisateur user = new Utilisateur();
        try {
            user = new GetUtilisateur().execute(id_user).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return user;
    }
}
