/*
 * Holds one event's fields and moves them between screens through a Parcel. It is also the entry
 * point for loading event lists: each loader builds a GetEvenements task for one server script,
 * whose field names match the values it passes, and runs that task through charger, which blocks
 * until the task ends. charger is package-visible so that Participant loads its lists the same
 * way.
 */
package com.example.mivivik.utilitaire;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.example.mivivik.bdd.GetEvenements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * One event, handed between screens as a Parcelable. The loaders block until their GetEvenements
 * task completes, like Commentaire.getCommentaires, and return an empty list on failure.
 */
public class Evenement implements Parcelable {
    /**
     * The server's id for the event, which the modify, delete and participation tasks send as
     * id_evenement.
     */
    private String id_evenement;
    private String id_user;
    private String nom;
    private String description;
    private String date;
    private double latitude;
    private double longitude;
    private String pseudo_createur;
    // "1" public, "0" private
    private String isPublic;

    /**
     * An instance made this way only serves to call the loaders; its fields stay null and its
     * coordinates 0.
     */
    public Evenement() {
    }

    public Evenement(String id_evenement, String id_user, String nom, String description, String date,
                     double latitude, double longitude, String pseudo_createur, String isPublic) {
        this.id_evenement = id_evenement;
        this.id_user = id_user;
        this.nom = nom;
        this.description = description;
        this.date = date;
        this.latitude = latitude;
        this.longitude = longitude;
        this.pseudo_createur = pseudo_createur;
        this.isPublic = isPublic;
    }

    public String getId_evenement() {
        return id_evenement;
    }

    public String getId_user() {
        return id_user;
    }

    public String getNom() {
        return nom;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPseudo_createur() {
        return pseudo_createur;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    /** Events within rayon km of the point on that date. */
    public List<Evenement> getEvenements(int rayon, double latitude, double longitude, String date, String id_user) {
        // Values go in the same order as the names, so rayon 5 and latitude 48.5 are posted as
        // rayon=5 and latitude=48.5.
        return charger(new GetEvenements("select_evenement.php", "rayon", "latitude", "longitude", "date", "id_user"),
                Integer.toString(rayon), Double.toString(latitude), Double.toString(longitude), date, id_user);
    }

    /** Events within rayon km of the point from date to dateFin. */
    public List<Evenement> getEvenementsPeriode(int rayon, double latitude, double longitude, String date, String dateFin, String id_user) {
        return charger(new GetEvenements("select_evenement_periode.php", "rayon", "latitude", "longitude", "date", "date_fin", "id_user"),
                Integer.toString(rayon), Double.toString(latitude), Double.toString(longitude), date, dateFin, id_user);
    }

    /** The user's own events of today, before today and after today. */
    public List<Evenement> getEvenementsDuJour(String id_user) {
        return charger(new GetEvenements("select_evenement_du_jour.php", "id_user"), id_user);
    }

    public List<Evenement> getEvenementsPasses(String id_user) {
        return charger(new GetEvenements("select_evenement_passe.php", "id_user"), id_user);
    }

    public List<Evenement> getEvenementsFutur(String id_user) {
        return charger(new GetEvenements("select_evenement_futur.php", "id_user"), id_user);
    }

    /** The events the user takes part in, pending or accepted. */
    public List<Evenement> getMesParticipations(String id_user) {
        return charger(new GetEvenements("select_mes_participations.php", "id_user"), id_user);
    }

    // Also Participant's loaders: the task's list, or an empty one when it fails.
    static <T> List<T> charger(AsyncTask<String, String, List<T>> req, String... valeurs) {
        List<T> liste = new ArrayList<T>();
        try {
            // If the wait is interrupted or the task fails, the empty list made above is returned,
            // so callers cannot tell a failure from no results.
            liste = req.execute(valeurs).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return liste;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: five strings, two
        // doubles, then two strings.
        dest.writeString(id_evenement);
        dest.writeString(id_user);
        dest.writeString(nom);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(pseudo_createur);
        dest.writeString(isPublic);
    }

    /**
     * Android finds a Parcelable's creator through this public static field named CREATOR.
     */
    public static final Parcelable.Creator<Evenement> CREATOR = new Parcelable.Creator<Evenement>() {
        public Evenement createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so each read lands in the constructor
            // parameter that was written at the same position.
            return new Evenement(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readDouble(), in.readDouble(), in.readString(), in.readString());
        }

        public Evenement[] newArray(int size) {
            return new Evenement[size];
        }
    };
}
