/*
 * Drives the notes screens under Robolectric. Before each test, a note titled "Wifi" is created
 * through the Notes tab of the password manager, and each test then follows it through the list,
 * the details screen, the edit form or one of two delete routes. Results are checked both on
 * screen and in storage: a new DatabaseService on the application context reads what the screens
 * wrote. The helpers idle, layout, open, text and type are shared from WebsiteLoginsTest. Setup
 * expects an empty notes table, since it asserts exactly one note after a single create.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager;

import static com.minelix.two.fa.wps.authentication.two.factor.PwdManager.WebsiteLoginsTest.idle;
import static com.minelix.two.fa.wps.authentication.two.factor.PwdManager.WebsiteLoginsTest.layout;
import static com.minelix.two.fa.wps.authentication.two.factor.PwdManager.WebsiteLoginsTest.open;
import static com.minelix.two.fa.wps.authentication.two.factor.PwdManager.WebsiteLoginsTest.text;
import static com.minelix.two.fa.wps.authentication.two.factor.PwdManager.WebsiteLoginsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Activity.ActivityNotesItem;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.main.ActivityManagePwd;
import com.minelix.two.fa.wps.authentication.two.factor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 22: notes, from the Notes tab of the password manager.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Application context the activities also use, so a DatabaseService built from it reads the
     * same database the screens write to.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept from setup into each test so the list screen can be paused and resumed to reload its
     * notes.
     */
    private ActivityController<ActivityManagePwd> controller;

    @Before
    public void createNoteFromNotesTab() {
        // setup() takes the activity through create, start and resume; idle then runs the queued
        // main-looper work so the tabs and list exist before they are read.
        controller = Robolectric.buildActivity(ActivityManagePwd.class).setup();
        idle();
        ActivityManagePwd manage = controller.get();
        // The label assertion below makes the test fail clearly if tab index 1 stops being the
        // Notes tab.
        TabLayout.Tab notesTab = ((TabLayout) manage.findViewById(R.id.tabLayouts)).getTabAt(1);
        assertEquals("Notes", notesTab.getText().toString());
        notesTab.select();
        idle();
        // relNoPassword showing confirms the notes table starts empty.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.relNoPassword).getVisibility());

        manage.findViewById(R.id.btnAddNotes).performClick();
        // The click only records the intent; open checks that it targets ActivityNotesItem and
        // builds that activity from it.
        ActivityNotesItem create = open(ActivityNotesItem.class, shadowOf(manage).getNextStartedActivity());
        type(create, R.id.etNoteTitle, "Wifi");
        type(create, R.id.etNoteText, "router code 1234");
        create.findViewById(R.id.btnNoteCreate).performClick();
        // Finishing shows the create button accepted the input and closed the screen, and the
        // count of 1 shows exactly one row was written.
        assertTrue(create.isFinishing());
        assertEquals(1, new DatabaseService(context).getAllNotes().size());
    }

    /**
     * Pausing and resuming makes the list screen reload from the database, as on returning from
     * another screen. The fixed layout pass makes the RecyclerView create its rows; without it
     * getChildAt(0) would be null.
     */
    private RecyclerView shownList() {
        controller.pause().resume();
        idle();
        RecyclerView list = controller.get().findViewById(R.id.notesList);
        layout(list);
        return list;
    }

    private ActivityNotesItem openDetails() {
        // Row 0 is the note made in setup, the only one in the list.
        shownList().getChildAt(0).findViewById(R.id.notesLayout).performClick();
        return open(ActivityNotesItem.class, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void listDetailsAndEdit() {
        ActivityNotesItem details = openDetails();
        assertEquals("Wifi", text(details, R.id.tvNotesTitle));
        assertEquals("router code 1234", text(details, R.id.tvNotesDesc));

        // Triggers the options-menu edit entry directly; idle lets the edit form replace the
        // read-only view before its fields are read.
        shadowOf(details).clickMenuItem(R.id.action_edit);
        idle();
        assertEquals("Wifi", text(details, R.id.etNotesTitle));
        type(details, R.id.etNotesTitle, "Home wifi");
        details.findViewById(R.id.btnEditNotes).performClick();
        assertTrue(details.isFinishing());
        // Relies on the setup note getting id 1 in the fresh database.
        assertEquals("Home wifi", new DatabaseService(context).getNote(1).getTitle());
        shownList();
        // With a single row, the activity-wide lookup finds that row's title.
        assertEquals("Home wifi", text(controller.get(), R.id.tvNoteTitle));
    }

    @Test
    public void editFromMenuAfterRecreation() {
        // Builds a second details screen from the same intent and recreates it, as on a
        // configuration change, to check the edit menu still works on restored state.
        ActivityNotesItem details = Robolectric.buildActivity(ActivityNotesItem.class, openDetails().getIntent()).setup().recreate().get();
        idle();
        assertTrue(((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_edit).isVisible());
        shadowOf(details).clickMenuItem(R.id.action_edit);
        idle();
        assertEquals("Wifi", text(details, R.id.etNotesTitle));
    }

    @Test
    public void deleteFromMenu() {
        ActivityNotesItem details = openDetails();
        // This delete path shows no confirmation: the screen finishes and the table is empty right
        // after the click.
        shadowOf(details).clickMenuItem(R.id.action_delete);
        assertTrue(details.isFinishing());
        assertTrue(new DatabaseService(context).getAllNotes().isEmpty());
    }

    @Test
    public void deleteByLongPress() {
        RecyclerView list = shownList();
        // A long press asks for confirmation; getLatestDialog returns that dialog, and its
        // positive button confirms the delete.
        list.getChildAt(0).findViewById(R.id.notesLayout).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The adapter count drops to 0 without a resume, so the list updates in place after the
        // delete.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(new DatabaseService(context).getAllNotes().isEmpty());
    }
}
