/*
 * Builds the rows of a comment list, reusing row views through a ViewHolder kept in each view's
 * tag. Each row shows "pseudo : texte" in one of two text views. The author's id is compared with
 * the "id_user" string read once from default shared preferences in the constructor. A date line
 * shows on the first row and wherever the pseudo differs from the previous row's, so consecutive
 * comments by the same pseudo share one date.
 */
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

public class ArrayCommentaireAdapter extends ArrayAdapter {
    private List<Commentaire> mCommentaire;
    private LayoutInflater mInflater;
    private String idUti;

    public ArrayCommentaireAdapter(Context context, List<Commentaire> values) {
        super(context, R.layout.ligne_commentaire, values);
        mCommentaire = values;
        mInflater = LayoutInflater.from(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to "" when no "id_user" is stored. It is read only here, so a later change in
        // preferences is not seen until a new adapter is built.
        idUti = prefs.getString("id_user", "");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;
        if (rowView == null) {
            // Inflated without a parent, so the row gets no layout params from the list at
            // inflation time.
            rowView = mInflater.inflate(R.layout.ligne_commentaire, null);
            holder = new ViewHolder();
            holder.texteView = (TextView) rowView.findViewById(R.id.texteComm);
            holder.texteViewMoi = (TextView) rowView.findViewById(R.id.texteCommMoi);
            holder.dateView = (TextView) rowView.findViewById(R.id.dateComm);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // Every branch below sets visibility explicitly, because a recycled row keeps whatever the
        // row it last showed left visible.
        Commentaire comment = mCommentaire.get(position);

        // Compares with the previous comment's pseudo, which must be non-null. For pseudos A, A,
        // B, the date shows on rows 0 and 2 and is gone on row 1.
        if(position != 0 && !mCommentaire.get(position - 1).getPseudo().equals(comment.getPseudo())) {
            holder.dateView.setText(comment.getDate());
            holder.dateView.setVisibility(View.VISIBLE);
        } else {
            if(position == 0) {
                holder.dateView.setText(comment.getDate());
                holder.dateView.setVisibility(View.VISIBLE);
            }else
                holder.dateView.setVisibility(View.GONE);
        }

        // getId_user() must not be null here, or equals throws. Only the matching view of the two
        // is shown, and the other is set GONE.
        if(comment.getId_user().equals(idUti)) {
            holder.texteViewMoi.setVisibility(View.VISIBLE);
            holder.texteView.setVisibility(View.GONE);
            holder.texteViewMoi.setText(comment.getPseudo() + " : " + comment.getTexte());
        } else {
            holder.texteView.setVisibility(View.VISIBLE);
            holder.texteViewMoi.setVisibility(View.GONE);
            holder.texteView.setText(comment.getPseudo() + " : " + comment.getTexte());
        }

        return rowView;
    }

    static class ViewHolder {
        public TextView dateView;
        public TextView texteView;
        public TextView texteViewMoi;
    }
}
