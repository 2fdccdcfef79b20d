/*
 * Shows an edit form for a stored website entry, found by the "id" int in the fragment arguments,
 * filled with its values and its password decrypted. On save, all five fields are checked,
 * including the description. The password is encrypted again, and the same loaded ModelWebsite is
 * changed in place and passed to updateWebsite. After the update the screen closes. The model must
 * be loaded before setUiData and editWebsite, because both use it.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass.PwdManagerAESCrypt;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass.Utils;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils.ModelWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils.WebsiteListener;
import com.minelix.two.fa.wps.authentication.two.factor.R;

public class FragmentEditWebsite extends Fragment {

    public DatabaseService databaseService;
    EditText etEditName, etEditPwd, etEditUrl, etEditDesc, etEditUserName;
    RelativeLayout btnEditWebsite;
    /**
     * Changed in place by editWebsite, so the update keeps any fields of the stored row that this
     * form does not touch.
     */
    public ModelWebsite modelWebsite;
    public int websiteId;
    public WebsiteListener websiteListener;

    public void setListener(WebsiteListener websiteListener) {
        this.websiteListener = websiteListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_website, container, false);

        etEditUrl = v.findViewById(R.id.etEditUrl);
        etEditPwd = v.findViewById(R.id.etEditPwd);
        etEditName = v.findViewById(R.id.etEditName);
        etEditUserName = v.findViewById(R.id.etEditUserName);
        etEditDesc = v.findViewById(R.id.etEditDesc);
        btnEditWebsite = v.findViewById(R.id.btnEditWebsite);

        // Loaded after the views are bound and before setUiData, which reads it.
        modelWebsite = getWebsite();
        setUiData();
        btnEditWebsite.setOnClickListener(view -> {
            editWebsite();
        });

        return v;
    }

    /**
     * Decryption runs before any setText, so if it throws, every field stays empty instead of only
     * some of them.
     */
    public void setUiData() {
        try {
            PwdManagerAESCrypt pwdManagerAESCrypt = new PwdManagerAESCrypt(getActivity());
            String decPass = pwdManagerAESCrypt.decrypt(modelWebsite.getPassword());

            etEditName.setText(modelWebsite.getName());
            etEditUserName.setText(modelWebsite.getLogin());
            etEditPwd.setText(decPass);
            etEditUrl.setText(modelWebsite.getUrl());
            etEditDesc.setText(modelWebsite.getDescription());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The description is required here as well. For example, if all fields are filled except the
     * description, only that field gets an error and the result is false.
     */
    private boolean isValidForm() {
        boolean isValid = true;

        if (getName().length() < 1) {
            etEditName.setError(getString(R.string.name_err));
        }

        if (getLogin().length() < 1) {
            etEditUserName.setError(getString(R.string.login_err));
        }

        if (getPassword().length() < 1) {
            etEditPwd.setError(getString(R.string.password_err));
        }

        if (!Utils.isValidUrl(getUrl())) {
            etEditUrl.setError(getString(R.string.url_err));
        }

        if (getDescription().length() < 1) {
            etEditDesc.setError(getString(R.string.desc_err));
        }

        // Repeats all five tests to decide the result, matching the per-field errors above.
        if (getName().length() <= 0 || getLogin().length() <= 0 || getPassword().length() <= 0 || !Utils.isValidUrl(getUrl()) || getDescription().length() <= 0) {
            isValid = false;
        }

        return isValid;
    }

    private String getName() {
        return etEditName.getText().toString();
    }

    private String getLogin() {
        return etEditUserName.getText().toString();
    }

    private String getPassword() {
        return etEditPwd.getText().toString();
    }

    private String getUrl() {
        return etEditUrl.getText().toString();
    }

    private String getDescription() {
        return etEditDesc.getText().toString();
    }

    private ModelWebsite getWebsite() {
        // Needs arguments with an "id" int; if the key is missing, getInt gives 0.
        websiteId = getArguments().getInt("id");

        databaseService = new DatabaseService(getActivity());
        return databaseService.getWebsite(websiteId);
    }

    /**
     * If the form is invalid, the method returns without saving and the field errors stay on
     * screen. If encryption throws, the model is unchanged. If updateWebsite throws, the in-memory
     * model already holds the new values but the screen stays open.
     */
    public void editWebsite() {
        if (isValidForm()) {

            try {
                PwdManagerAESCrypt pwdManagerAESCrypt = new PwdManagerAESCrypt(getActivity());
                // The password is encrypted again even if it was not edited, so the stored
                // ciphertext is always replaced.
                String encPass = pwdManagerAESCrypt.encrypt(getPassword());

                modelWebsite.setName(getName());
                modelWebsite.setLogin(getLogin());
                modelWebsite.setPassword(encPass);
                modelWebsite.setUrl(getUrl());
                modelWebsite.setDescription(getDescription());
                databaseService.updateWebsite(modelWebsite);
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
