/*
 * Acts as the hub screen for the password tools, opening the manage-passwords and
 * generate-password screens and offering an upgrade button that leads to ActivityPurchase. A
 * banner ad is loaded through an ad helper reached from ActivityAddSetupKeyMain, and any exception
 * from that call is ignored. The upgrade button is hidden when AdsConstant reports a lifetime
 * purchase. That check runs in onCreate and again in onResume, so returning here after a purchase
 * hides both the button and the banner.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.PwdGenerator.Activity.ActivityGeneratePwd;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.main.ActivityManagePwd;
import com.minelix.two.fa.wps.authentication.two.factor.R;

public class ActivityPwdGeneratorMain extends AppCompatActivity {

    RelativeLayout btnMngPassword, btnGrtPassword, btnUpgradePro;
    ImageView ic_back;
    FrameLayout adContainerView;

    /**
     * The field initializer runs at construction, so this is simply the activity itself, used as
     * the context for the banner.
     */
    Activity context = ActivityPwdGeneratorMain.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setLanguage(ActivityPwdGeneratorMain.this);
        AdsConstant.setScreenShotFlag(ActivityPwdGeneratorMain.this);
        setContentView(R.layout.activity_pwd_generator_main);
        MainAuthApplication.getInstance().LogFirebaseEvent("4", "ActivityPwdGeneratorMain");

        btnMngPassword = findViewById(R.id.btnMngPassword);
        btnGrtPassword = findViewById(R.id.btnGrtPassword);
        ic_back = findViewById(R.id.ic_back);
        btnUpgradePro = findViewById(R.id.btnUpgradePro);
        adContainerView = findViewById(R.id.ad_view_container);

        // Any exception from the banner load, for example when the shared ad helper is not set up,
        // is swallowed, and the screen then works without an ad.
        try {
            ActivityAddSetupKeyMain.ads_class.loadBanner(context, adContainerView);
        } catch (Exception e) {
        }

        // This sets the initial state only; onResume hides the button again if a purchase is made
        // while this screen is in the back stack.
        if (AdsConstant.isLifeTimePurchase()) {
            btnUpgradePro.setVisibility(View.GONE);
        } else {
            btnUpgradePro.setVisibility(View.VISIBLE);
        }

        btnMngPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_1", "ActivityPwdGeneratorMain", "ActivityPwdGeneratorMain_MngPasswordBtnClick");
                Intent intent = new Intent(getApplicationContext(), ActivityManagePwd.class);
                startActivity(intent);
            }
        });

        btnGrtPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_2", "ActivityPwdGeneratorMain", "ActivityPwdGeneratorMain_GeneratePasswordBtnClick");
                Intent intent = new Intent(getApplicationContext(), ActivityGeneratePwd.class);
                startActivity(intent);
            }
        });

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnUpgradePro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_3", "ActivityPwdGeneratorMain", "ActivityPwdGeneratorMain_UpgradeProBtnClick");

                Intent intent = new Intent(getApplicationContext(), ActivityPurchase.class);
                startActivity(intent);
                // The fade pair matches the one ActivityPurchase uses when it closes, so the
                // purchase screen fades in and out.
                overridePendingTransition(R.anim.purchase_fade_in, R.anim.purchase_fade_out);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This branch only hides views and has no else. A non-purchased state therefore keeps
        // whatever visibility onCreate set.
        if (AdsConstant.isLifeTimePurchase()) {
            btnUpgradePro.setVisibility(View.GONE);
            adContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // This just keeps the default back behaviour.
        super.onBackPressed();
    }
}
