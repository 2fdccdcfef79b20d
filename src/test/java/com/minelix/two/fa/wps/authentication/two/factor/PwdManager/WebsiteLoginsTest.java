/*
 * Checks website logins end to end: field validation on create, storage of the password in
 * encrypted form, the list rows, the details screen with reveal, copy and open-URL actions,
 * editing, deleting and the encryption round trip. Each screen test builds its own
 * ActivityManagePwd controller and first creates the "Example" / "alice" login through the
 * screens. Storage is then checked through DatabaseService and PwdManagerAESCrypt built on the
 * application context. The class also holds the static Robolectric helpers that NotesTest and
 * PwdGeneratorTest import.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass.PwdManagerAESCrypt;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Activity.ActivityWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils.ModelWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.main.ActivityManagePwd;
import com.minelix.two.fa.wps.authentication.two.factor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Job 21: website logins, from the Websites tab of the password manager.
 */
@RunWith(RobolectricTestRunner.class)
public class WebsiteLoginsTest {

    /**
     * Application context shared with the activities, so the database and crypto objects built
     * here see the same stored data and key.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, so posted work such as adapter updates and menu
     * actions finishes before assertions run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures at exactly 1080 by 1920 and lays the view out at that size. Robolectric does no
     * layout pass by itself, and without one a RecyclerView has no child rows to click.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Casting to TextView also covers EditText; toString turns the CharSequence into a String for
     * comparison.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails the test if the preceding click started nothing or started a different screen. It then
     * builds the target with the recorded intent so its extras reach it, runs it to resumed, and
     * drains the looper.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private ActivityWebsite createFromList(ActivityManagePwd manage) {
        manage.findViewById(R.id.btnAddWebSite).performClick();
        return open(ActivityWebsite.class, shadowOf(manage).getNextStartedActivity());
    }

    /**
     * Fills all four required fields, with a URL that has no scheme. Finishing is the sign that
     * the save was accepted.
     */
    private void createValid(ActivityManagePwd manage) {
        ActivityWebsite create = createFromList(manage);
        type(create, R.id.EditTextCreateName, "Example");
        type(create, R.id.userNameEditText, "alice");
        type(create, R.id.etCreatePwd, "s3cret!");
        type(create, R.id.EditCreateUrl, "www.example.com");
        create.findViewById(R.id.btnCreateWebsite).performClick();
        assertTrue(create.isFinishing());
    }

    /**
     * Pause and resume reload the list, and the layout pass creates its rows. Row 0 is the single
     * login each test creates.
     */
    private ActivityWebsite openDetails(ActivityController<ActivityManagePwd> controller) {
        controller.pause().resume();
        idle();
        RecyclerView list = controller.get().findViewById(R.id.webViewList);
        layout(list);
        list.getChildAt(0).findViewById(R.id.reWebItem).performClick();
        return open(ActivityWebsite.class, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void createChecksFieldsThenStoresEncryptedAndLists() throws Exception {
        ActivityController<ActivityManagePwd> controller = Robolectric.buildActivity(ActivityManagePwd.class).setup();
        idle();
        ActivityManagePwd manage = controller.get();
        // relNoPwd is the empty-list placeholder, visible before any login exists.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.relNoPwd).getVisibility());

        ActivityWebsite create = createFromList(manage);
        // Only the URL is filled, and with an invalid value. All four fields must report errors:
        // the three empty ones and the bad URL. Nothing may reach the database.
        type(create, R.id.EditCreateUrl, "not a url");
        create.findViewById(R.id.btnCreateWebsite).performClick();
        for (int id : new int[]{R.id.EditTextCreateName, R.id.userNameEditText, R.id.etCreatePwd, R.id.EditCreateUrl}) {
            assertNotNull(((EditText) create.findViewById(id)).getError());
        }
        assertTrue(new DatabaseService(context).getAll().isEmpty());

        createValid(manage);
        List<ModelWebsite> stored = new DatabaseService(context).getAll();
        assertEquals(1, stored.size());
        // The stored value differs from the plain text, yet a separate crypt instance decrypts it.
        // So the key is not held only by the instance that encrypted it.
        assertNotEquals("s3cret!", stored.get(0).getPassword());
        assertEquals("s3cret!", new PwdManagerAESCrypt(context).decrypt(stored.get(0).getPassword()));

        controller.pause().resume();
        idle();
        // Once a login exists, the reload hides the empty placeholder and the row shows name and
        // user.
        assertEquals(View.GONE, manage.findViewById(R.id.relNoPwd).getVisibility());
        RecyclerView list = manage.findViewById(R.id.webViewList);
        layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Example", ((TextView) list.getChildAt(0).findViewById(R.id.txtWebSite)).getText().toString());
        assertEquals("alice", ((TextView) list.getChildAt(0).findViewById(R.id.txtUserName)).getText().toString());
    }

    @Test
    public void detailsShowDecryptedPasswordCopyAndOpenUrl() {
        ActivityController<ActivityManagePwd> controller = Robolectric.buildActivity(ActivityManagePwd.class).setup();
        idle();
        createValid(controller.get());
        ActivityWebsite details = openDetails(controller);

        assertEquals("Example", text(details, R.id.tvEditWebsite));
        assertEquals("s3cret!", text(details, R.id.tvEditPwd));
        TextView password = details.findViewById(R.id.tvEditPwd);
        // A non-null transformation method masks the password. The eye button clears it to show
        // plain text.
        assertNotNull(password.getTransformationMethod());
        details.findViewById(R.id.imgShowPwd).performClick();
        assertNull(password.getTransformationMethod());

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        details.findViewById(R.id.btnCopyUserName).performClick();
        assertEquals("alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        details.findViewById(R.id.btnCopyPassword).performClick();
        assertEquals("s3cret!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        details.findViewById(R.id.btnOpenWebSite).performClick();
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com", view.getDataString());
    }

    @Test
    public void editNeedsDescriptionAndKeepsPasswordEncrypted() throws Exception {
        ActivityController<ActivityManagePwd> controller = Robolectric.buildActivity(ActivityManagePwd.class).setup();
        idle();
        createValid(controller.get());
        ActivityWebsite website = openDetails(controller);

        shadowOf(website).clickMenuItem(R.id.action_edit);
        idle();
        // The edit form is pre-filled with the decrypted password, not the stored cipher text.
        assertEquals("s3cret!", text(website, R.id.etEditPwd));
        type(website, R.id.etEditName, "Renamed");
        // Saving with an empty description sets an error on that field, and the stored name stays
        // "Example". The login made in setup is id 1 in the fresh database.
        website.findViewById(R.id.btnEditWebsite).performClick();
        assertNotNull(((EditText) website.findViewById(R.id.etEditDesc)).getError());
        assertEquals("Example", new DatabaseService(context).getWebsite(1).getName());

        type(website, R.id.etEditDesc, "work account");
        website.findViewById(R.id.btnEditWebsite).performClick();
        ModelWebsite edited = new DatabaseService(context).getWebsite(1);
        assertEquals("Renamed", edited.getName());
        assertEquals("work account", edited.getDescription());
        // After the edit, the password is still stored encrypted and still decrypts to the
        // original.
        assertEquals("s3cret!", new PwdManagerAESCrypt(context).decrypt(edited.getPassword()));
        assertTrue(website.isFinishing());
    }

    @Test
    public void editFromMenuAfterRecreation() {
        ActivityController<ActivityManagePwd> controller = Robolectric.buildActivity(ActivityManagePwd.class).setup();
        idle();
        createValid(controller.get());
        // Recreates a details screen built from the same intent, as on a configuration change. The
        // edit action must still fill the form from the restored login.
        ActivityWebsite website = Robolectric.buildActivity(ActivityWebsite.class, openDetails(controller).getIntent()).setup().recreate().get();
        shadowOf(website).clickMenuItem(R.id.action_edit);
        idle();
        assertEquals("s3cret!", text(website, R.id.etEditPwd));
    }

    @Test
    public void deleteFromDetailsMenu() {
        ActivityController<ActivityManagePwd> controller = Robolectric.buildActivity(ActivityManagePwd.class).setup();
        idle();
        createValid(controller.get());
        ActivityWebsite details = openDetails(controller);

        // Delete from the details menu asks for no confirmation: the screen finishes and the table
        // is empty immediately.
        shadowOf(details).clickMenuItem(R.id.action_delete);
        assertTrue(details.isFinishing());
        assertTrue(new DatabaseService(context).getAll().isEmpty());
    }

    @Test
    public void encryptionRoundTripUsesOneStoredKey() throws Exception {
        // Non-ASCII plain text checks that multi-byte characters survive the round trip, using
        // separate instances to encrypt and to decrypt.
        String encrypted = new PwdManagerAESCrypt(context).encrypt("pässword");
        assertNotEquals("pässword", encrypted);
        assertEquals("pässword", new PwdManagerAESCrypt(context).decrypt(encrypted));
    }
}
