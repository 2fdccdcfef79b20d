/*
 * Hosts one of three website fragments (create, edit or details) in EditFrameLayout. The fragment
 * is chosen by the "type" string extra, and the "id" int extra loads the website record from
 * DatabaseService for the title and for deletion. initFragments builds the three fragments and
 * registers this activity as their listener, so a fragment can call CreateWebsite, EditWebsite or
 * Details to swap the view. The type field drives both which fragment is shown and which menu
 * items are visible. Every switch invalidates the options menu so that onCreateOptionsMenu reads
 * type again.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Activity;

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
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Fragment.FragmentCreateWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Fragment.FragmentDetailsWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Fragment.FragmentEditWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils.ModelWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils.WebsiteListener;
import com.minelix.two.fa.wps.authentication.two.factor.R;

public class ActivityWebsite extends AppCompatActivity implements WebsiteListener {

    public FragmentCreateWebsite fragmentCreateWebsite;
    public FragmentDetailsWebsite fragmentDetailsWebsite;
    public FragmentEditWebsite fragmentEditWebsite;
    public String type;
    public TextView tvTitle;
    public Toolbar toolbar;
    Activity context_ = ActivityWebsite.this;
    FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdsConstant.setScreenShotFlag(this);
        AdsConstant.setLanguage(this);
        setContentView(R.layout.activity_website);

        MainAuthApplication.getInstance().LogFirebaseEvent("13", "ActivityWebsite");
        // Keeps the soft keyboard hidden when the screen opens, even if the fragment puts focus on
        // a field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        adContainerView = findViewById(R.id.ad_view_container);
        try {
            // Same ad request as elsewhere; a failure is ignored so the website screen still
            // loads.
            ActivityAddSetupKeyMain.ads_class.loadBanner(context_, adContainerView);
        } catch (Exception e) {
        }

        setUpToolbar();
        // The fragments are built on every start, and the first one is shown only on a fresh
        // start. After a recreation with saved state, the fragment manager restores the shown
        // fragment and type comes back from the saved state.
        initFragments();
        if (savedInstanceState == null) {
            openCorrectWebsiteFragment();
        } else {
            type = savedInstanceState.getString("type");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
    }

    private void initFragments() {
        fragmentCreateWebsite = new FragmentCreateWebsite();
        fragmentDetailsWebsite = new FragmentDetailsWebsite();
        fragmentEditWebsite = new FragmentEditWebsite();

        fragmentCreateWebsite.setListener(this);
        fragmentDetailsWebsite.setListener(this);
        fragmentEditWebsite.setListener(this);
    }

    private void setUpToolbar() {
        toolbar = findViewById(R.id.toolbar);
        tvTitle = toolbar.findViewById(R.id.tv_toolbar_title);
        tvTitle.setText(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void openCorrectWebsiteFragment() {

        // The intent must carry extras, because getExtras() is dereferenced directly. With no
        // "type" string, no fragment is opened.
        if (null != getIntent().getExtras().getString("type")) {
            type = getIntent().getStringExtra("type");
            if (type != null) {
                // Refreshes the menu so that its visible items match the type just read.
                invalidateOptionsMenu();
                if (type.equals("create")) {
                    CreateWebsite();
                } else if (type.equals("edit")) {
                    EditWebsite();
                } else {
                    // Any type other than "create" or "edit", for example "details", opens the
                    // details view.
                    Details();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_edit, menu);
        MenuItem edit = menu.findItem(R.id.action_edit);
        MenuItem delete = menu.findItem(R.id.action_delete);
        MenuItem password = menu.findItem(R.id.action_password);
        // Example: "details" shows edit and delete, "edit" shows only delete, and "create" or an
        // unknown type hides all three. The password item is always hidden. A null type leaves the
        // items as the menu resource defines them.
        if (type != null) {
            switch (type) {
                case "create":
                    delete.setVisible(false);
                    password.setVisible(false);
                    edit.setVisible(false);
                    break;
                case "edit":
                    delete.setVisible(true);
                    password.setVisible(false);
                    edit.setVisible(false);
                    break;
                case "details":
                    delete.setVisible(true);
                    edit.setVisible(true);
                    password.setVisible(false);
                    break;
                default:
                    delete.setVisible(false);
                    edit.setVisible(false);
                    password.setVisible(false);
                    break;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the menu on every return to the screen so it reflects the current type.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_delete) {
            deleteWebsiteFromDb();
        } else if (id == R.id.action_edit) {
            // type is changed before EditWebsite so that the menu refresh inside it hides edit
            // and keeps delete visible.
            type = "edit";
            EditWebsite();
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteWebsiteFromDb() {
        // A missing "id" extra falls back to 0. The record fetched for that id is passed straight
        // to deleteWebsite.
        int id = getIntent().getIntExtra("id", 0);
        DatabaseService db = new DatabaseService(getApplicationContext());
        ModelWebsite website = db.getWebsite(id);
        db.deleteWebsite(website);
        // Closes the screen after deletion, since the record it showed no longer exists.
        finish();
    }

    @Override
    public void EditWebsite() {
        setBundleForEdit();
        invalidateOptionsMenu();
        // replace keeps only one fragment in the container at a time. The commit runs
        // asynchronously, after this method returns.
        getFragmentManager().beginTransaction().replace(R.id.EditFrameLayout, fragmentEditWebsite).commit();
    }

    @Override
    public void Details() {
        setBundleForDetails();
        // Unlike the other two switches, this one does not refresh the menu itself; it relies on
        // the caller or on onResume to do so.
        getFragmentManager().beginTransaction().replace(R.id.EditFrameLayout, fragmentDetailsWebsite).commit();
    }

    private void setBundleForDetails() {
        int id = getIntent().getIntExtra("id", 0);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        // The id is attached as arguments before the fragment is committed, so the fragment can
        // read it when it is created.
        fragmentDetailsWebsite.setArguments(bundle);
        DatabaseService db = new DatabaseService(getApplicationContext());
        ModelWebsite website = db.getWebsite(id);
        // The title comes from the stored record, so a record must exist for this id.
        tvTitle.setText(website.getName());
    }

    @Override
    public void CreateWebsite() {
        setBundleForCreate();
        // In create mode the title is a fixed string rather than a record name, because no record
        // is loaded.
        tvTitle.setText(getString(R.string.create));
        invalidateOptionsMenu();
        getFragmentManager().beginTransaction().replace(R.id.EditFrameLayout, fragmentCreateWebsite).commit();
    }

    private void setBundleForEdit() {
        int id = getIntent().getIntExtra("id", 0);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragmentEditWebsite.setArguments(bundle);
        DatabaseService db = new DatabaseService(getApplicationContext());
        ModelWebsite website = db.getWebsite(id);
        tvTitle.setText(website.getName());
    }

    private void setBundleForCreate() {
        Bundle bundle = new Bundle();
        // The create fragment receives only the type and no id, because it starts without an
        // existing record.
        bundle.putString("type", type);
        fragmentCreateWebsite.setArguments(bundle);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish ensures the activity closes even when that
        // handling only pops the fragment back stack.
        super.onBackPressed();
        finish();
    }
}
