/*
 * Builds rows for an event's participants, each with accept and refuse buttons. For rows whose
 * state is "ok", it looks up the event creator's id synchronously while rendering. Confirming
 * either button's dialog with "Oui" starts two requests, a notification with the event and user
 * ids and the accept or refuse request with the participant id. It then removes that participant
 * from the backing list and calls notifyDataSetChanged. The fields id_createur, id_uti,
 * preferences and createur are overwritten on each accepted row's render and hold nothing per row.
 */
package com.example.mivivik.utilitaire;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.mivivik.bdd.AccepterParticipant;
import com.example.mivivik.bdd.EnvoyerNotifAccept;
import com.example.mivivik.bdd.EnvoyerNotifRefus;
import com.example.mivivik.bdd.RefuserParticipant;
import com.example.mivivik.bdd.SelectIdCreateur;
import com.mivivik.app.R;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ArrayParticipantAdapter extends ArrayAdapter {
    private List<Participant> mParticipant;
    private LayoutInflater mInflater;
    /**
     * Shared by all rows; their values only mean something during the getView call that just set
     * them.
     */
    String id_createur;
    String id_uti;
    SharedPreferences preferences;
    SelectIdCreateur createur;

    public ArrayParticipantAdapter(Context context, List<Participant> values) {
        super(context, R.layout.ligne_participant_en_attente, values);
        mParticipant = values;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.ligne_participant_en_attente, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) rowView.findViewById(R.id.pseudoParticipant);
            holder.id_participant = (TextView) rowView.findViewById(R.id.id_participant);
            holder.accept = (Button) rowView.findViewById(R.id.buttonAccepter);
            holder.refuser = (Button) rowView.findViewById(R.id.buttonRefuser);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // Declared final, like position and parent, so the click listeners below can capture them.
        final Participant part = mParticipant.get(position);

        // "ok" marks an accepted participant. Accept is hidden, and refuse is shown only when the
        // event's creator is the stored "id_user". A pending row shows both buttons.
        if(part.getEtat().equals("ok")) {
            // A new request object is created on every render of an accepted row, so scrolling
            // repeats the lookup and the blocking wait.
            createur = new SelectIdCreateur();
            id_createur = null;
            try {
                // get() blocks the calling thread until SelectIdCreateur finishes. On interruption
                // or failure, id_createur stays null and refuse is hidden.
                id_createur = createur.execute(part.getId_evenement()).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            preferences = PreferenceManager.getDefaultSharedPreferences(parent.getContext());
            // Defaults to "", so id_uti is never null and equals simply returns false when
            // id_createur is null.
            id_uti = preferences.getString("id_user", "");
            if(id_uti.equals(id_createur)) {
                holder.refuser.setVisibility(View.VISIBLE);
            } else {
                holder.refuser.setVisibility(View.INVISIBLE);
            }
            holder.accept.setVisibility(View.INVISIBLE);
        } else {
            holder.accept.setVisibility(View.VISIBLE);
            holder.refuser.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(part.getPseudo());
        // The participant id is put in a view and read back from it when a request is sent, so the
        // id sent is the one this row last bound.
        holder.id_participant.setText(part.getId_participant());

        // Listeners are replaced on every getView, so a recycled row's buttons act on the
        // participant it currently shows.
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(parent.getContext(), R.style.AlertDialogCustom));
                alertdialog.setTitle("Attention !");
                alertdialog.setMessage("Voulez-vous vraiment accepter "+holder.nameView.getText().toString()+" ?");
                alertdialog.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AccepterParticipant accepter = new AccepterParticipant();
                        EnvoyerNotifAccept envoyerAccept = new EnvoyerNotifAccept();
                        // The two requests start independently and nothing waits for their results
                        // before the row is removed locally.
                        envoyerAccept.execute(part.getId_evenement(), part.getId_user());
                        accepter.execute(holder.id_participant.getText().toString());
                        // Removes the participant from the list the adapter was built on. With 5
                        // rows and position 2, the old rows 3 and 4 become 2 and 3 and are rebound
                        // after notifyDataSetChanged.
                        mParticipant.remove(position);
                        notifyDataSetChanged();
                    }
                });
                // "Non" does nothing beyond closing the dialog.
                alertdialog.setNegativeButton("Non", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alertDialog = alertdialog.create();
                alertDialog.show();
                // The title divider is looked up by its platform resource name to tint it
                // mivivik_color. This relies on the dialog theme containing android:id/titleDivider.
                int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = alertDialog.findViewById(dividerId);
                divider.setBackgroundColor(parent.getResources().getColor(R.color.mivivik_color));
            }
        });

        // Unlike accept, refuse can also be shown on an accepted row, when the stored user is the
        // creator.
        holder.refuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(parent.getContext(), R.style.AlertDialogCustom));
                alertdialog.setTitle("Attention !");
                alertdialog.setMessage("Voulez-vous vraiment refuser "+holder.nameView.getText().toString()+" ?");
                alertdialog.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        RefuserParticipant refus = new RefuserParticipant();
                        EnvoyerNotifRefus refusParticipant = new EnvoyerNotifRefus();
                        refusParticipant.execute(part.getId_evenement(), part.getId_user());
                        refus.execute(holder.id_participant.getText().toString());
                        // Same local removal and refresh as accept, with the same shift of later
                        // positions.
                        mParticipant.remove(position);
                        notifyDataSetChanged();
                    }
                });
                alertdialog.setNegativeButton("Non", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alertDialog = alertdialog.create();
                alertDialog.show();
                // Same title-divider tint as in the accept dialog.
                int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = alertDialog.findViewById(dividerId);
                divider.setBackgroundColor(parent.getResources().getColor(R.color.mivivik_color));
            }
        });

        return rowView;
    }

    static class ViewHolder {
        public TextView nameView;
        public TextView id_participant;
        public Button accept;
        public Button refuser;
    }
}
