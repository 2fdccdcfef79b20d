/*
 * Shows one note screen chosen by the "type" intent extra: "create" puts FragmentCreateNote in
 * notesFrameLayout, "edit" puts FragmentEditNote, and any other value puts FragmentDetailsNote,
 * the last two given the intent's "id" extra. The type field drives both the fragment switch and
 * onCreateOptionsMenu, which shows the delete and edit items by type, so each switch calls
 * invalidateOptionsMenu after type is set. The type survives recreation through
 * onSaveInstanceState. Deleting removes the note with the intent's id through DatabaseService and
 * closes the activity.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKeyMain;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Fragment.FragmentCreateNote;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Fragment.FragmentDetailsNote;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Fragment.FragmentEditNote;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Util.NotesItemListener;
import com.minelix.two.fa.wps.authentication.two.factor.R;

public class ActivityNotesItem extends AppCompatActivity implements NotesItemListener {

    public String type;
    public FragmentCreateNote fragmentCreateNote;
    public FragmentEditNote fragmentEditNote;
    public FragmentDetailsNote fragmentDetailsNote;
    public TextView tvTitle;
    /**
     * Alias for this activity, passed to the banner loader.
     */
    Activity context=ActivityNotesItem.this;
    FrameLayout adContainerView;


    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setScreenShotFlag(this);
        AdsConstant.setLanguage(ActivityNotesItem.this);
        setContentView(R.layout.activity_notes);

        MainAuthApplication.getInstance().LogFirebaseEvent("14", "ActivityNotesItem");

        adContainerView = findViewById(R.id.ad_view_container);
        // Any exception from the banner load is caught and dropped, so the note screen still opens
        // without an ad.
        try {
            ActivityAddSetupKeyMain.ads_class.loadBanner(context,adContainerView);
        }catch (Exception e){
        }

        // Keeps the soft keyboard hidden when the screen opens, even on the create and edit forms.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Fragments and toolbar are set up on every start, the first transaction only on a fresh
        // start; after recreation the fragment manager restores the shown fragment and type comes
        // back from the saved state.
        initFragments();
        setUpToolbar();
        if (savedInstanceState == null) {
            // Without a "type" extra, type stays null and no fragment is added.
            if (getIntent().getExtras().getString("type") != null) {
                type = getIntent().getStringExtra("type");

                invalidateOptionsMenu();
                // Any type other than "create" or "edit" falls through to Details; the list
                // adapter passes "details".
                if (type.equals("create")) {
                    CreateNote();
                } else if (type.equals("edit")) {
                    EditNote();
                } else {
                    Details();
                }
            }
        } else {
            type = savedInstanceState.getString("type");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back on recreation.
        outState.putString("type", type);
    }


    /**
     * New fragment instances are built on each onCreate and given this activity as listener, so
     * every replace uses objects from the current activity.
     */
    private void initFragments() {
        fragmentCreateNote = new FragmentCreateNote();
        fragmentCreateNote.setListener(this);


        fragmentEditNote = new FragmentEditNote();
        fragmentEditNote.setListener(this);

        fragmentDetailsNote = new FragmentDetailsNote();
        fragmentDetailsNote.setListener(this);

    }


    private void setUpToolbar() {
        toolbar = findViewById(R.id.toolbar);
        tvTitle = toolbar.findViewById(R.id.tv_toolbar_title);
        // Placeholder title; CreateNote replaces it, while Details and EditNote leave it as set
        // here.
        tvTitle.setText("ModelNote");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


    }

    @Override
    public void CreateNote() {
        Bundle b = new Bundle();
        // The create form gets the current type as its argument and needs no note id.
        b.putString("type", type);
        fragmentCreateNote.setArguments(b);
        tvTitle.setText(getString(R.string.create));
        invalidateOptionsMenu();
        // commitAllowingStateLoss lets the replace run even after the activity state was saved,
        // accepting that this change may not be restored.
        getFragmentManager().beginTransaction().replace(R.id.notesFrameLayout, fragmentCreateNote).commitAllowingStateLoss();
    }

    @Override
    public void Details() {
        // A missing "id" extra yields 0, which is handed to the fragment as the note to load.
        int id = getIntent().getIntExtra("id", 0);
        Bundle b = new Bundle();
        b.putInt("id", id);
        fragmentDetailsNote.setArguments(b);
        invalidateOptionsMenu();
        getFragmentManager().beginTransaction().replace(R.id.notesFrameLayout, fragmentDetailsNote).commitAllowingStateLoss();
    }

    @Override
    public void EditNote() {
        // Same id lookup as Details; the edit form loads that note from the database.
        int id = getIntent().getIntExtra("id", 0);
        Bundle b = new Bundle();
        b.putInt("id", id);
        fragmentEditNote.setArguments(b);
        invalidateOptionsMenu();
        getFragmentManager().beginTransaction().replace(R.id.notesFrameLayout, fragmentEditNote).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt on each invalidateOptionsMenu call. For example, a details screen shows delete
        // and edit; after edit is tapped, type is "edit", so the rebuilt menu shows delete only.
        getMenuInflater().inflate(R.menu.menu_create_edit, menu);
        MenuItem actionEdit = menu.findItem(R.id.action_edit);
        MenuItem actionDelete = menu.findItem(R.id.action_delete);
        MenuItem action_password = menu.findItem(R.id.action_password);
        // type must be non-null here; a null type throws.
        if (type.equals("details")) {
            actionDelete.setVisible(true);
            actionEdit.setVisible(true);
            action_password.setVisible(false);
        } else if (type.equals("edit")) {
            actionDelete.setVisible(true);
            action_password.setVisible(false);
            actionEdit.setVisible(false);
        } else if (type.equals("create")) {
            actionDelete.setVisible(false);
            action_password.setVisible(false);
            actionEdit.setVisible(false);
        } else {
            actionDelete.setVisible(false);
            actionEdit.setVisible(false);
            action_password.setVisible(false);
        }

        // Whichever branch ran, the password item ends hidden.
        action_password.setVisible(false);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the menu visibility for the current type when the screen returns to the
        // foreground.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.action_delete) {
            deleteNotes();
        }

        if (id == R.id.action_edit) {
            // Type is set before EditNote, whose invalidateOptionsMenu call then rebuilds the menu
            // for edit mode.
            type = "edit";
            EditNote();
        }


        // Each branch above still falls through to the superclass call, whose result is returned.
        return super.onOptionsItemSelected(item);
    }


    private void deleteNotes() {
        // The note is looked up by the intent's id and then deleted. The activity then finishes,
        // so the list screen reloads in its onResume.
        int id = getIntent().getIntExtra("id", 0);
        DatabaseService ds = new DatabaseService(getApplicationContext());
        ds.deleteNote(ds.getNote(id));
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
