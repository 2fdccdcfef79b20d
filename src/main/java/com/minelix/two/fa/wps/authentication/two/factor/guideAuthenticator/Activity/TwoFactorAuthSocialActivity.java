/*
 * Lists the services returned by getAllSocial and lets the user narrow them by name.
 * SocialListAdapter reads each item as a list of strings: the name at index 0, a logo URL at index
 * 1 and website text at index 2. socialList keeps the full result, and each search edit builds a
 * new subset from it and hands that to the adapter's filter, which swaps in its own copy, so the
 * full list is never overwritten. Tapping a row opens the guide screen for that name. A loading
 * dialog is shown before the request and dismissed on every outcome.
 */
package com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.ConnectivityReceiver;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Adapter.SocialListAdapter;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.ModelClass.SocialListModel;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Retrofit.ApiClient;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Retrofit.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TwoFactorAuthSocialActivity extends AppCompatActivity {

    RecyclerView recyclerSocialList;
    /**
     * Full, unfiltered result of the last successful response; the adapter starts with this same
     * object but replaces its own reference on filter.
     */
    ArrayList<ArrayList<String>>socialList;
    SocialListAdapter socialListAdapter;
    ImageView toolbar_back;
    EditText searchEditText;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setScreenShotFlag(this);
        AdsConstant.setLanguage(this);
        setContentView(R.layout.activity_two_factor_auth_social);

        MainAuthApplication.getInstance().LogFirebaseEvent("18", getClass().getSimpleName());

        // The dialog is created first, and initData needs both it and the views, so initData runs
        // last.
        initDialog();
        initFindViewById();
        initData();
    }

    private void initDialog() {


        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_loding);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();

    }

    private void initData() {

        socialList = new ArrayList<>();
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // When offline, no request is made and the dialog closes immediately, so the list stays
        // empty.
        if (ConnectivityReceiver.isConnected()){
            getSocialList();
        }else {
            dialog.dismiss();
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // The search listener is attached even when offline; filtering the empty socialList then
        // yields an empty result.
        searchEditTextMethod();

    }

    private void searchEditTextMethod() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Rebuilt on every edit from the full socialList rather than the last filtered
                // set, so deleting characters widens the results again.
                ArrayList<ArrayList<String>> tempArray = new ArrayList<ArrayList<String>>();

                for(int i = 0; i < socialList.size(); i++) {
                    String serviceName = socialList.get(i).get(0).toLowerCase();
                    // Case-insensitive substring match on the name: typing "AIL" keeps a row named
                    // "Mail" because "mail" contains "ail". An empty box matches every row, since
                    // any string contains "".
                    if(serviceName.contains(s.toString().toLowerCase())) {
                        tempArray.add(socialList.get(i));
                    }
                }
                // No adapter is attached before the response arrives, so edits made then are
                // ignored.
                if (recyclerSocialList.getAdapter() != null) {
                    ((SocialListAdapter) recyclerSocialList.getAdapter()).filter(tempArray);
                }

            }
        });
    }

    private void initFindViewById() {
        recyclerSocialList = findViewById(R.id.recyclerSocialList);
        searchEditText = findViewById(R.id.searchEditText);
        toolbar_back = findViewById(R.id.imgback);

        // Tells the RecyclerView its own size does not depend on the adapter's contents, so
        // content changes need not re-measure it.
        recyclerSocialList.setHasFixedSize(true);
        recyclerSocialList.setLayoutManager(new LinearLayoutManager(this));
    }


    private void getSocialList() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<SocialListModel> call = apiInterface.getAllSocial();

        call.enqueue(new Callback<SocialListModel>() {
            @Override
            public void onResponse(Call<SocialListModel> call, Response<SocialListModel> response) {

                try {
                    // A non-success status closes the loading dialog and shows a toast, as a failure
                    // does.
                    if (response.isSuccessful()) {
                        SocialListModel model = response.body();
                        // Cleared so the list holds only this response's items.
                        socialList.clear();
                        // A null body or null data throws here and lands in the catch below.
                        socialList.addAll(model.getData());

                        socialListAdapter = new SocialListAdapter(TwoFactorAuthSocialActivity.this, socialList);
                        recyclerSocialList.setAdapter(socialListAdapter);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(TwoFactorAuthSocialActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    dialog.dismiss();
                    Toast.makeText(TwoFactorAuthSocialActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<SocialListModel> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(TwoFactorAuthSocialActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
