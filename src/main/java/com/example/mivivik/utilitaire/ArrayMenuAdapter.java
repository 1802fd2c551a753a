/*
 * Builds navigation-menu rows with an icon, a name and a notification badge. The constructor scans
 * all default shared preferences once and sums int counters into two totals. Keys containing
 * "mes_evenements_" or "commentaire_admin_" feed mes_evenements. Keys containing "je_participe_"
 * or "commentaire_particip_" feed je_participe. getView shows "+total" only beside the "Mes
 * événements" and "Je participe !" entries, matched by their display text. The totals are fixed at
 * construction, so a fresh adapter is needed to show new counts.
 */
package com.example.mivivik.utilitaire;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivik.app.R;

import java.util.List;
import java.util.Map;

public class ArrayMenuAdapter extends ArrayAdapter {
    private List<MenuElement> mMenu;
    private LayoutInflater mInflater;
    private int mes_evenements;
    private  int je_participe;
    private Context ctx;

    public ArrayMenuAdapter(Context context, List<MenuElement> values) {
        super(context, R.layout.ligne_menu, values);
        mMenu = values;
        je_participe = 0;
        mes_evenements = 0;
        ctx = context;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, ?> keys = prefs.getAll();
        for(Map.Entry<String, ?> entry : keys.entrySet()) {
            // contains, not startsWith, so a key like "mes_evenements_demande3" also counts. Any
            // key that matches must hold an int, since getInt on another stored type throws. With
            // "mes_evenements_demande3" = 2, "commentaire_admin_3" = 1 and "je_participe_5" = 4,
            // the totals are 3 and 4.
            if(entry.getKey().toString().contains("mes_evenements_"))
                mes_evenements += prefs.getInt(entry.getKey().toString(), 0);
            if(entry.getKey().toString().contains("je_participe_"))
                je_participe += prefs.getInt(entry.getKey().toString(), 0);
            if(entry.getKey().toString().contains("commentaire_admin_"))
                mes_evenements += prefs.getInt(entry.getKey().toString(), 0);
            if(entry.getKey().toString().contains("commentaire_particip_"))
                je_participe += prefs.getInt(entry.getKey().toString(), 0);
        }

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;
        // A new row is inflated and its views kept in its tag; text, icon and badge are set on
        // every row, a passed-in convertView too.
        if (rowView == null) {

            // Inflates the same layout as mInflater would, through the context's inflater service.
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.ligne_menu, null);
            holder = new ViewHolder();
            holder.iconeView = (ImageView) rowView.findViewById(R.id.icon);
            holder.nameView = (TextView)  rowView.findViewById(R.id.name);
            holder.notifView = (TextView) rowView.findViewById(R.id.notif);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        ImageView iconeView = holder.iconeView;
        TextView nameView = holder.nameView;
        TextView notifView = holder.notifView;

        MenuElement document = mMenu.get(position);
        // Cleared first so a recycled row that last showed a badge does not carry it to another
        // entry.
        notifView.setText("");
        // These literals must match the names built in MenuElement.getDocuments exactly. The net
        // effect is "+mes_evenements" or "" on the first entry and "+je_participe" or "" on the
        // second.
        if(document.getName().equals("Mes événements") || document.getName().equals("Je participe !")) {
            if (document.getName().equals("Mes événements") && mes_evenements != 0) {
                notifView.setText("+" + Integer.toString(mes_evenements));
            } else {
                if (mes_evenements == 0) {
                    notifView.setText("");
                }
                if (document.getName().equals("Je participe !") && je_participe != 0) {
                    notifView.setText("+" + Integer.toString(je_participe));
                } else if (je_participe == 0) {
                    notifView.setText("");
                }
            }
        }

        nameView.setText(document.getName());
        // getIcone() is a drawable resource id.
        iconeView.setImageResource(document.getIcone());
        return rowView;
    }

    static class ViewHolder {
        public TextView nameView;
        public ImageView iconeView;
        public TextView notifView;
    }
}
