/*
 * Read-only view of one note. onCreateView loads the note whose id came in the "id" argument from
 * DatabaseService and copies its title and text into two text views. The note is fetched again
 * each time the view is created, so changes saved elsewhere show the next time the view is built.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Util.ModelNote;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Util.NotesItemListener;
import com.minelix.two.fa.wps.authentication.two.factor.R;

public class FragmentDetailsNote extends Fragment {

    public DatabaseService databaseService;
    public int notes_id;
    public ModelNote modelNote;
    public NotesItemListener notesItemListener;


    TextView tvNotesDesc;
    TextView tvNotesTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_note, container, false);
        tvNotesDesc = view.findViewById(R.id.tvNotesDesc);
        tvNotesTitle = view.findViewById(R.id.tvNotesTitle);
        // getNote must run before setData, which reads the modelNote field that getNote fills.
        modelNote = getNote();
        setData();
        return view;
    }


    private void setData() {
        tvNotesTitle.setText(modelNote.getTitle());
        tvNotesDesc.setText(modelNote.getText());
    }

    private ModelNote getNote() {
        // Arguments come from ActivityNotesItem.Details; a missing key reads as 0.
        notes_id = getArguments().getInt("id");
        databaseService = new DatabaseService(getActivity());
        return databaseService.getNote(notes_id);
    }

    public void setListener(NotesItemListener notesItemListener) {
        this.notesItemListener = notesItemListener;
    }

}
