/*
 * List screen for notes. Each onResume reads all notes from DatabaseService, shows or hides an
 * empty-state view and installs a new AdapterNotes over the fresh list. Because onResume runs
 * after onCreateView, the views are bound before getNotes uses them. Returning from
 * ActivityNotesItem after a create, edit or delete therefore reloads the list. The add button logs
 * a click event and starts ActivityNotesItem with type "create".
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Activity.ActivityNotesItem;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Adapter.AdapterNotes;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Util.ModelNote;
import com.minelix.two.fa.wps.authentication.two.factor.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentNote extends Fragment {


    public DatabaseService notesService;
    public List<ModelNote> modelNotes = new ArrayList<>();
    public RecyclerView notesList;
    public ImageView btnAddNotes;
    /**
     * Replaced with a new AdapterNotes on every reload rather than updated in place.
     */
    public RecyclerView.Adapter mAdapter;
    public RelativeLayout relNoPassword;


    @Override
    public void onResume() {
        super.onResume();

        // Reloading here keeps the list current after any note screen closes.
        getNotes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_note, container, false);
        btnAddNotes = v.findViewById(R.id.btnAddNotes);
        notesList = v.findViewById(R.id.notesList);
        relNoPassword = v.findViewById(R.id.relNoPassword);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        notesList.setLayoutManager(mLayoutManager);
        // Changes to the items do not resize the RecyclerView itself, which lets it skip measuring
        // its own bounds.
        notesList.setHasFixedSize(true);
        btnAddNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_1", "FragmentNote", "FragmentNote_AddNotesBtnClick");
                openCreate();
            }
        });
        return v;
    }

    public void openCreate() {
        Intent intent = new Intent(getActivity(), ActivityNotesItem.class);
        // No id is passed; the create form does not need one.
        intent.putExtra("type", "create");
        startActivity(intent);
    }


    /**
     * Builds a separate instance with an empty argument bundle; the instance this is called on is
     * left unchanged.
     */
    public FragmentNote init() {
        FragmentNote sampleFragment = new FragmentNote();
        Bundle bundle = new Bundle();
        sampleFragment.setArguments(bundle);
        return sampleFragment;
    }


    private void getNotes() {
        // Clears the previous list, which the old adapter also holds, before the field is pointed
        // at the database result.
        modelNotes.clear();
        notesService = new DatabaseService(getActivity());
        modelNotes = notesService.getAllNotes();

        // relNoPassword is the empty-state view: shown when there are zero notes and hidden
        // otherwise.
        if (modelNotes.size() == 0) {
            relNoPassword.setVisibility(View.VISIBLE);
        } else {
            relNoPassword.setVisibility(View.GONE);
        }

        // The adapter gets this same list and service, so its long-press deletes change this list
        // and the database.
        mAdapter = new AdapterNotes(getActivity(), modelNotes, notesService);
        notesList.setAdapter(mAdapter);

    }


}
