package com.example.mivivik.utilitaire;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivivik.app.R;

import java.util.List;

/**
 * Adapter for event rows: name, creator pseudo, date and a badge.
 */
public class ArrayEvenementAdapter extends ArrayAdapter {
    private List<Evenement> mEvenement;
    private LayoutInflater mInflater;
    private Context lecontext;
    private String notification;
    private int nbNotif;

    public ArrayEvenementAdapter(Context context, List<Evenement> values) {
        super(context, R.layout.ligne_event, values);
        mEvenement = values;
        lecontext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;
        // Preferences are read on every getView, so counters changed elsewhere show up the next
        // time the list redraws this row.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(lecontext);

        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.ligne_event, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) rowView.findViewById(R.id.nomEvent);
            holder.createurView = (TextView) rowView.findViewById(R.id.createurEvent);
            holder.dateView = (TextView) rowView.findViewById(R.id.dateEvent);
            holder.notif = (TextView) rowView.findViewById(R.id.eventNotif);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        Evenement event = mEvenement.get(position);

        // Both fields are shared by all rows, so they are reset before each row is computed.
        notification = "+";
        nbNotif = 0;

        // Each of the four counters is keyed by a prefix plus the event id and is added only if
        // present. For event 7 with "je_participe_7" = 2 and "commentaire_admin_7" = 1, nbNotif is
        // 3 and the badge reads "+3".
        if(prefs.contains("mes_evenements_demande" + event.getId_evenement().toString())) {
            nbNotif += prefs.getInt("mes_evenements_demande" + event.getId_evenement(), 0);
        }
        if(prefs.contains("commentaire_admin_" + event.getId_evenement().toString())) {
            nbNotif += prefs.getInt("commentaire_admin_" + event.getId_evenement(), 0);
        }
        if(prefs.contains("je_participe_" + event.getId_evenement().toString())) {
            nbNotif += prefs.getInt("je_participe_" + event.getId_evenement(), 0);
        }
        if(prefs.contains("commentaire_particip_" + event.getId_evenement().toString())) {
            nbNotif += prefs.getInt("commentaire_particip_" + event.getId_evenement(), 0);
        }

        // A sum of zero, or below zero, gives an empty badge rather than "+0".
        if(nbNotif > 0) {
            notification += Integer.toString(nbNotif);
        } else {
            notification = "";
        }
        holder.notif.setText(notification);
        holder.nameView.setText(event.getNom());
        holder.createurView.setText(event.getPseudo_createur());
        holder.dateView.setText(event.getDate());

        return rowView;
    }

    static class ViewHolder {
        public TextView nameView;
        public TextView createurView;
        public TextView dateView;
        public TextView notif;
    }
}
