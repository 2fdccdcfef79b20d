/*
 * Shows one stored website entry, found by the "id" int in the fragment arguments, with its
 * password decrypted. onCreateView binds the views, loads the entry, fills the views and then
 * attaches the listeners. The loaded modelWebsite is shared by setData and openUrl. The buttons
 * open the URL in a browser, copy the login or the decrypted password to the clipboard, or show
 * the password unmasked for one second.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Fragment;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass.DatePwdManager;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass.PwdManagerAESCrypt;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils.ModelWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils.WebsiteListener;
import com.minelix.two.fa.wps.authentication.two.factor.R;

public class FragmentDetailsWebsite extends Fragment {
    public DatabaseService databaseService;
    /**
     * Loaded once in onCreateView; the click handlers read this same instance.
     */
    public ModelWebsite modelWebsite;
    public WebsiteListener websiteListener;
    public TextView tvWebsiteDate;
    public ImageView imgShowPwd;
    /**
     * Read from the "id" argument in getWebsite.
     */
    public int websiteId;
    public PwdManagerAESCrypt pwdManagerAesCrypt;
    RelativeLayout btnOpenWebSite, btnCopyUserName, btnCopyPassword;
    TextView etEditDesc, tvEditWebsite, tvEditUserName, tvEditPwd;

    public void setListener(WebsiteListener websiteListener) {
        this.websiteListener = websiteListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_details_website, container, false);
        initUi(v);
        // Must come after initUi, because setData writes into the views bound there.
        modelWebsite = getWebsite();

        setData(modelWebsite);
        initListeners();
        return v;
    }

    private ModelWebsite getWebsite() {
        // Needs arguments to be set on the fragment; if the "id" key is missing, getInt gives 0.
        websiteId = getArguments().getInt("id");
        databaseService = new DatabaseService(getActivity());
        return databaseService.getWebsite(websiteId);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initListeners() {
        imgShowPwd.setOnClickListener(v -> showPassword());

        btnOpenWebSite.setOnClickListener(view -> {
            openUrl(modelWebsite);
        });

        btnCopyUserName.setOnClickListener(view -> {
            // Copies the text held by the view. For the password this is the decrypted value,
            // because masking changes only how the text is drawn, not what getText returns.
            copyContent(tvEditUserName.getText().toString());
            Toast.makeText(getActivity(), "Copy UserName", Toast.LENGTH_SHORT).show();
        });

        btnCopyPassword.setOnClickListener(view -> {
            copyContent(tvEditPwd.getText().toString());
            Toast.makeText(getActivity(), "Copy Password", Toast.LENGTH_SHORT).show();
        });


    }

    /**
     * Replaces the primary clip with a plain-text clip under the fixed label "label".
     */
    public void copyContent(String content) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", content);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * An exception stops at the line that failed. Views set before it keep their values and later
     * ones stay empty: if decryption fails, the name and login show but the password, description
     * and date do not.
     */
    private void setData(ModelWebsite modelWebsite) {
        try {
            pwdManagerAesCrypt = new PwdManagerAESCrypt(getActivity());

            tvEditWebsite.setText(modelWebsite.getName());
            tvEditUserName.setText(modelWebsite.getLogin());
            String decPassword = pwdManagerAesCrypt.decrypt(modelWebsite.getPassword());
            tvEditPwd.setText(decPassword);
            etEditDesc.setText(modelWebsite.getDescription());
            // The date label, two spaces, then the stored date formatted by DatePwdManager.
            tvWebsiteDate.setText(getString(R.string.date) + "  " + DatePwdManager.getFormattedDate(modelWebsite.getDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUi(View v) {
        tvWebsiteDate = v.findViewById(R.id.tvWebsiteDate);
        imgShowPwd = v.findViewById(R.id.imgShowPwd);
        etEditDesc = v.findViewById(R.id.etEditDesc);
        tvEditUserName = v.findViewById(R.id.tvEditUserName);
        tvEditWebsite = v.findViewById(R.id.tvEditWebsite);
        tvEditPwd = v.findViewById(R.id.tvEditPwd);
        btnOpenWebSite = v.findViewById(R.id.btnOpenWebSite);
        btnCopyUserName = v.findViewById(R.id.btnCopyUserName);
        btnCopyPassword = v.findViewById(R.id.btnCopyPassword);
    }

    private void openUrl(ModelWebsite modelWebsite) {
        String url = modelWebsite.getUrl();
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }

        Uri webUrl = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webUrl);
        startActivity(intent);
    }

    /**
     * Shows tvEditPwd unmasked and masks it again after 1000 ms; each tap queues its own restore.
     */
    public void showPassword() {
        tvEditPwd.setTransformationMethod(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvEditPwd.setTransformationMethod(new PasswordTransformationMethod());
            }
        }, 1000);
    }

}
