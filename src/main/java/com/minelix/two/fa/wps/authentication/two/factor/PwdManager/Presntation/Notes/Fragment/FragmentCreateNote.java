/*
 * Create form for a note. The button reads the title and text fields, stores them as a new
 * ModelNote through DatabaseService.addNote, then triggers the activity's back handling, which in
 * ActivityNotesItem also finishes the screen. Both fields are saved as typed, whether empty or
 * not.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Util.ModelNote;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Util.NotesItemListener;
import com.minelix.two.fa.wps.authentication.two.factor.R;

public class FragmentCreateNote extends Fragment {
    public NotesItemListener notesItemListener;
    public EditText etNoteText;
    public EditText etNoteTitle;
    public RelativeLayout btnNoteCreate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_note, container, false);
        etNoteText = v.findViewById(R.id.etNoteText);
        etNoteTitle = v.findViewById(R.id.etNoteTitle);
        btnNoteCreate = v.findViewById(R.id.btnNoteCreate);
        btnNoteCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = etNoteTitle.getText().toString();
                String description = etNoteText.getText().toString();
                addCreatedNote(title, description);
                // Back is triggered only after addNote has returned, so the save call completes
                // before the screen closes.
                getActivity().onBackPressed();

            }
        });
        return v;
    }


    public void addCreatedNote(String Title, String Description) {
        // Only text and title are set on the new model before it is added.
        ModelNote modelNote = new ModelNote();
        modelNote.setText(Description);
        modelNote.setTitle(Title);
        DatabaseService notesService = new DatabaseService(getActivity());
        notesService.addNote(modelNote);
    }


    public void setListener(NotesItemListener listener) {
        this.notesItemListener = listener;
    }


}
