/*
 * Shows the setup steps for one service. The toolbar title comes from the "heading" string extra
 * of the launching intent, and the same text is sent as the first argument of get2FAGuide. The
 * response's data list fills guideList, which is handed to a new GuideListAdapter. A loading
 * dialog opens before the request and is dismissed on every outcome: offline, success, an
 * exception while reading the response, or a failed call, the last three with a toast.
 */
package com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.ConnectivityReceiver;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Adapter.GuideListAdapter;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.ModelClass.GuideModel.DataItemModel;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.ModelClass.GuideModel.RootGuideModel;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Retrofit.ApiClient;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Retrofit.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TwoFactorAuthGuideActivity extends AppCompatActivity {


    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RecyclerView.Adapter guideListAdapter;
    /**
     * Shared with the adapter, because GuideListAdapter receives this same list object, so
     * clearing or filling it changes what the adapter shows.
     */
    ArrayList<DataItemModel> guideList;
    Intent intent;
    String headerText;
    TextView txtToolbar;
    ImageView toolbar_back;
    Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setScreenShotFlag(this);
        AdsConstant.setLanguage(this);
        setContentView(R.layout.activity_two_factor_auth_guide);

        MainAuthApplication.getInstance().LogFirebaseEvent("19", getClass().getSimpleName());

        // Views are looked up first because initData writes to txtToolbar, toolbar_back and
        // recyclerView, and the dialog must exist before initData because the offline branch
        // dismisses it.
        initFindViewById();
        initDialog();
        initData();

    }

    private void initData() {

        guideList = new ArrayList<>();
        intent = getIntent();
        // SocialListAdapter sets this to the tapped service name; with no extra it is null and the
        // toolbar shows no text.
        headerText = intent.getStringExtra("heading");
        txtToolbar.setText(headerText);

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The request is sent only when isConnected() returns true; otherwise the loading dialog
        // from initDialog is closed at once so the screen is not left covered.
        if (ConnectivityReceiver.isConnected()){
            getGuideList();
        }else {
            dialog.dismiss();
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }
    private void initDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_loding);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // Shown here, before the request, and left open until one of the outcome branches
        // dismisses it; because it is cancelable, the user can also close it with back.
        dialog.show();
    }

    private void initFindViewById() {
        recyclerView = findViewById(R.id.recyclerViewGuideList);
        txtToolbar = findViewById(R.id.txtToolbar);
        toolbar_back = findViewById(R.id.imgback);

    }


    private void getGuideList() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<RootGuideModel> call = apiInterface.get2FAGuide(headerText,"kdinfo");

        call.enqueue(new Callback<RootGuideModel>() {
            @Override
            public void onResponse(Call<RootGuideModel> call, final Response<RootGuideModel> response) {

                // Cleared first so the list holds only this response's items.
                guideList.clear();
                // A non-success status leaves body() null, so the call below throws and the catch
                // closes the dialog and shows a toast.
                try {
                    guideList.addAll(response.body().getData());
                    // A fresh adapter is attached each time, wrapping the same guideList object.
                    guideListAdapter = new GuideListAdapter(TwoFactorAuthGuideActivity.this, guideList);
                    recyclerView.setAdapter(guideListAdapter);
                    dialog.dismiss();
                }catch (Exception e){
                    dialog.dismiss();
                    Toast.makeText(TwoFactorAuthGuideActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<RootGuideModel> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(TwoFactorAuthGuideActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        });
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
