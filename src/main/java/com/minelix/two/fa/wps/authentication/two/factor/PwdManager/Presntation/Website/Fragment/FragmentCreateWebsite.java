/*
 * Shows a form that makes a new website entry and stores it through DatabaseService. The name,
 * login and password must not be empty and the URL must pass Utils.isValidUrl; the description is
 * not checked. onCreateView sets up the database service and binds the views before it attaches
 * the click listeners, because the listeners use both. On save, the password is encrypted with
 * PwdManagerAESCrypt before it goes into the ModelWebsite, and the screen closes only if every
 * step succeeds.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass.PwdManagerAESCrypt;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass.Utils;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils.ModelWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils.WebsiteListener;
import com.minelix.two.fa.wps.authentication.two.factor.R;

public class FragmentCreateWebsite extends Fragment {

    /**
     * Bound in initUIData, so they are null until onCreateView has run.
     */
    public EditText EditTextCreateName, etCreatePwd, EditCreateUrl, EditTextCreateDesc, userNameEditText;
    public ImageView imgShowPwd;
    public RelativeLayout btnCreateWebsite;
    public WebsiteListener websiteListener;
    /**
     * Set to a new instance on each addWebsite call; nothing else reads it.
     */
    public PwdManagerAESCrypt pwdManagerAesCrypt;
    private DatabaseService databaseService;

    public void setListener(WebsiteListener websiteListener) {
        this.websiteListener = websiteListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_website, container, false);
        // Created before the listeners are attached, because addWebsite writes through it when the
        // button is clicked.
        databaseService = new DatabaseService(getActivity());
        // initUIData must run before initListener, which sets click handlers on the views found
        // here.
        initUIData(v);
        initListener();
        return v;
    }

    private void initUIData(View v) {
        EditTextCreateName = v.findViewById(R.id.EditTextCreateName);
        userNameEditText = v.findViewById(R.id.userNameEditText);
        etCreatePwd = v.findViewById(R.id.etCreatePwd);
        // The input type holds only the no-suggestions flag, so the masking comes from the
        // transformation method set next, not from a password input type.
        etCreatePwd.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        etCreatePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        EditCreateUrl = v.findViewById(R.id.EditCreateUrl);
        EditTextCreateDesc = v.findViewById(R.id.EditTextCreateDesc);
        imgShowPwd = v.findViewById(R.id.imgShowPwd);
        btnCreateWebsite = v.findViewById(R.id.btnCreateWebsite);
    }

    private void initListener() {
        // Validation marks each bad field with an error; addWebsite runs only when all the checks
        // pass.
        btnCreateWebsite.setOnClickListener(view -> {
            if (isValidForm()) {
                addWebsite();
            }
        });
        imgShowPwd.setOnClickListener(v -> showPassword());
    }

    /**
     * Each check sets an error on its own field, so every bad field is flagged in one click. For
     * example, an empty name with everything else valid sets only the name error and returns
     * false.
     */
    public boolean isValidForm() {
        boolean isValid = true;

        if (getName().length() < 1) {
            EditTextCreateName.setError(getString(R.string.name_err));
        }

        if (getLogin().length() < 1) {
            userNameEditText.setError(getString(R.string.login_err));
        }

        if (getPassword().length() < 1) {
            etCreatePwd.setError(getString(R.string.password_err));
        }

        if (!Utils.isValidUrl(getUrl())) {
            EditCreateUrl.setError(getString(R.string.url_err));
        }

        // Runs the same four tests again to decide the result; "<= 0" on a length means the same
        // as the "< 1" used above.
        if (getName().length() <= 0 || getLogin().length() <= 0 || getPassword().length() <= 0 || !Utils.isValidUrl(getUrl())) {
            isValid = false;
        }

        return isValid;
    }

    private String getName() {
        return EditTextCreateName.getText().toString();
    }

    private String getLogin() {
        return userNameEditText.getText().toString();
    }

    private String getPassword() {
        return etCreatePwd.getText().toString();
    }

    private String getUrl() {
        return EditCreateUrl.getText().toString();
    }

    private String getDescription() {
        return EditTextCreateDesc.getText().toString();
    }

    /**
     * On any exception, such as an encryption or database failure, the trace is printed and the
     * screen stays open with the fields still filled in.
     */
    public void addWebsite() {
        try {
            pwdManagerAesCrypt = new PwdManagerAESCrypt(getActivity());

            String password = getPassword();
            // Encrypted before the model is built, so only ciphertext reaches the database; if
            // this throws, nothing is saved.
            String encryptPwd = pwdManagerAesCrypt.encrypt(password);

            ModelWebsite modelWebsite = new ModelWebsite();
            modelWebsite.setName(getName());
            modelWebsite.setLogin(getLogin());
            modelWebsite.setPassword(encryptPwd);
            modelWebsite.setUrl(getUrl());
            modelWebsite.setDescription(getDescription());
            databaseService.addWebsite(modelWebsite);
            // This leaves the screen on success.
            getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the masking so the password shows as plain text, then puts a new mask back after
     * 1000 ms through a Handler on the calling thread. Each tap queues its own restore.
     */
    public void showPassword() {
        etCreatePwd.setTransformationMethod(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etCreatePwd.setTransformationMethod(new PasswordTransformationMethod());
            }
        }, 1000);
    }

}
