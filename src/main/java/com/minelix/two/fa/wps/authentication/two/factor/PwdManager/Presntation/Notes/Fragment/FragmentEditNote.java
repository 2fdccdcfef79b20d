/*
 * Edit form for an existing note. onCreateView loads the note named by the "id" argument and fills
 * the title and text fields from it. The save button writes the edited fields back into that same
 * ModelNote and calls DatabaseService.updateNote. Because the loaded object is updated in place,
 * its id and any other fields carry over to the update. After saving, the activity's back handling
 * closes the screen.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass.PwdManagerAESCrypt;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Util.ModelNote;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Util.NotesItemListener;
import com.minelix.two.fa.wps.authentication.two.factor.R;

public class FragmentEditNote extends Fragment {

    public ModelNote modelNote;
    public int note_id;
    EditText etNoteText;
    EditText etNotesTitle;
    RelativeLayout btnEditNotes;
    /**
     * Set in getGenerateNote during onCreateView. editNote depends on it, which holds because the
     * save button exists only once the view is built.
     */
    private DatabaseService databaseService;
    public NotesItemListener notesItemListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_note, container, false);
        etNoteText = v.findViewById(R.id.etNoteText);
        etNotesTitle = v.findViewById(R.id.etNotesTitle);
        btnEditNotes = v.findViewById(R.id.btnEditNotes);
        btnEditNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNote();
            }
        });
        // Loaded after the listener is attached but before the view is returned, so the fields are
        // filled when first shown.
        modelNote = getGenerateNote();
        setData();
        return v;
    }

    private void setData() {
        etNotesTitle.setText(modelNote.getTitle());
        etNoteText.setText(modelNote.getText());
    }

    private ModelNote getGenerateNote() {
        // Defaults to 0 when the arguments hold no id.
        note_id = getArguments().getInt("id");
        databaseService = new DatabaseService(getActivity());
        return databaseService.getNote(note_id);
    }


    public void editNote() {

        try {
            new PwdManagerAESCrypt(getActivity());
            modelNote.setText(getTexT());
            modelNote.setTitle(getTitle());
            databaseService.updateNote(modelNote);
            getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return etNotesTitle.getText().toString();
    }

    public String getTexT() {
        return etNoteText.getText().toString();
    }


    public void setListener(NotesItemListener listener) {
        this.notesItemListener = listener;
    }
}
