/*
 * Backs the notes RecyclerView with a list of ModelNote objects and fills each row with its title
 * and text. Tapping a row starts ActivityNotesItem in "details" mode with that note's id, then
 * tries to show an interstitial ad. A long press asks for confirmation through askForDelete. A yes
 * goes to refreshAdapter, which deletes the note through DatabaseService, removes it from the list
 * and animates the removal. The adapter keeps the list reference it was given, so removals change
 * the caller's list as well.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKeyMain;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Activity.ActivityNotesItem;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Util.ModelNote;
import com.minelix.two.fa.wps.authentication.two.factor.R;

import java.util.List;

public class AdapterNotes extends RecyclerView.Adapter<AdapterNotes.ViewHolder> {
    public Activity _activity;
    /**
     * Used here only for deletes; the list is never reloaded from it.
     */
    public DatabaseService databaseService;
    public List<ModelNote> modelNoteList;

    public AdapterNotes(Activity _activity, List<ModelNote> modelNoteList, DatabaseService databaseService) {
        this._activity = _activity;
        this.modelNoteList = modelNoteList;
        this.databaseService = databaseService;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_note, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // With a null list the row keeps whatever text it had; the listeners below are attached
        // either way.
        if (modelNoteList != null) {
            ModelNote modelNote = modelNoteList.get(position);
            holder.tvNoteTitle.setText(modelNote.getTitle());
            holder.tvNoteDesc.setText(modelNote.getText());
        }

        // Listeners are reattached on every bind, replacing those set for the row's previous note.
        holder.notesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // positions shift after a removal, so read the current one
                int current = holder.getAdapterPosition();
                // NO_POSITION means the row is no longer tied to an item, for example while its
                // removal is pending, so the tap is ignored.
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(_activity, ActivityNotesItem.class);
                intent.putExtra("type", "details");
                intent.putExtra("id", modelNoteList.get(current).getId());
                _activity.startActivity(intent);
                // Runs after startActivity; any exception from the ad call is swallowed, so
                // navigation is unaffected.
                try {
                    ActivityAddSetupKeyMain.ads_class.Show_Inter(_activity);
                } catch (Exception ignored) {
                }

            }
        });

        holder.notesLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    // Returning true consumes the long press, so it is not also handled as a
                    // click.
                    return true;
                }
                askForDelete(current);
                return true;
            }
        });


    }


    @Override
    public int getItemCount() {
        return modelNoteList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNoteTitle;
        public TextView tvNoteDesc;
        public LinearLayout notesLayout;


        public ViewHolder(View v) {
            super(v);
            tvNoteTitle = v.findViewById(R.id.tvNoteTitle);
            tvNoteDesc = v.findViewById(R.id.tvNoteDesc);
            notesLayout = v.findViewById(R.id.notesLayout);
        }
    }


    /**
     * The note object at position is needed for the database delete, so the delete runs before the
     * list removal. For example, with three notes, confirming on position 1 deletes that note,
     * removes index 1, and the former index 2 becomes index 1.
     */
    public void refreshAdapter(int position) {
        databaseService.deleteNote(modelNoteList.get(position));
        modelNoteList.remove(position);
        notifyItemRemoved(position);
    }

    public void askForDelete(final int pos) {
        // The position is fixed when the dialog opens and used unchanged when yes is pressed. The
        // no button or a cancel closes the dialog without deleting.
        new AlertDialog.Builder(_activity)
                .setMessage(R.string.delete_notes)
                .setTitle(R.string.app_name)
                .setCancelable(true)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                refreshAdapter(pos);
                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .create()
                .show();
    }
}
