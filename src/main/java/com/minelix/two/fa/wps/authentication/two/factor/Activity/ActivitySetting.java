/*
 * Implements the settings screen. Most rows log an analytics event and then open another screen or
 * a PlayStoreGo action. It also drives Google UMP consent: setDailogConsent fetches
 * ConsentInformation and requests an update, and the privacy-settings row appears only when that
 * information reports privacy options as required. Tapping that row shows the options form and
 * restarts the app from the splash screen. A switch stores whether screenshots are allowed through
 * OfflineDetailSaved and reapplies the flag at once. The activity publishes itself through a
 * static instance and holds the main screen's instance, which it recreates on back.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.OfflineDetailSaved;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.PlayStoreGo;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Activity.TwoFactorAuthSocialActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class ActivitySetting extends AppCompatActivity {

    /**
     * Assigned in onCreate and returned by getInstance; it is null until the first onCreate runs.
     */
    public static ActivitySetting instance;
    ActivityAddSetupKeyMain appMainActivity;
    RelativeLayout btn_no_ads, layout_allow_ss, layout_privacy_seting;
    RelativeLayout layout_2fa_guide, layout_how_to_use, layout_language, layout_share_with_friend, layout_backup, layout_import_export;
    RelativeLayout layout_privacy_policy, layout_more_apps, layout_rate_us, layout_pwd_manager;

    ImageView imgBack;
    SwitchCompat switch_allow;
    ConsentInformation consentInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setLanguage(ActivitySetting.this);
        AdsConstant.setScreenShotFlag(ActivitySetting.this);
        setContentView(R.layout.activity_setting);
        MainAuthApplication.getInstance().LogFirebaseEvent("3", "ActivitySetting");

        // Must run before isPrivacyOptionsRequired below, which dereferences the
        // consentInformation assigned here. Because the update request completes asynchronously,
        // that check reads whatever status UMP already has stored.
        setDailogConsent();

        instance = ActivitySetting.this;
        // The main screen instance is kept only so that onBackPressed can recreate it.
        appMainActivity = ActivityAddSetupKeyMain.getInstance();

        btn_no_ads = findViewById(R.id.btn_no_ads);
        layout_2fa_guide = findViewById(R.id.layout_2fa_guide);
        layout_how_to_use = findViewById(R.id.layout_how_to_use);
        layout_language = findViewById(R.id.layout_language);
        layout_share_with_friend = findViewById(R.id.layout_share_with_friend);
        layout_privacy_policy = findViewById(R.id.layout_privacy_policy);
        layout_more_apps = findViewById(R.id.layout_more_apps);
        layout_rate_us = findViewById(R.id.layout_rate_us);
        imgBack = findViewById(R.id.imgBack);
        layout_privacy_seting = findViewById(R.id.layout_privacy_seting);
        layout_pwd_manager = findViewById(R.id.layout_pwd_manager);
        layout_backup = findViewById(R.id.layout_backup);
        layout_import_export = findViewById(R.id.layout_import_export);
        layout_allow_ss = findViewById(R.id.layout_allow_ss);
        switch_allow = findViewById(R.id.switch_allow);


        if (isPrivacyOptionsRequired()) {
            layout_privacy_seting.setVisibility(View.VISIBLE);
        } else {
            layout_privacy_seting.setVisibility(View.GONE);
        }

        // The switch is set to the stored value before its listener is attached further down, so
        // this initial setChecked does not write the value back or reapply the flag.
        boolean allowSnapshots = OfflineDetailSaved.isSnapshotAllowed(this);
        switch_allow.setChecked(allowSnapshots);


        // The no-ads row leads to ActivityPurchase, so it is shown only while no lifetime purchase
        // is recorded.
        if (AdsConstant.isLifeTimePurchase()) {
            btn_no_ads.setVisibility(View.GONE);
        } else {
            btn_no_ads.setVisibility(View.VISIBLE);
        }


        switch_allow.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Save the snapshot allowance from the switch state and reapply the screenshot flag
            OfflineDetailSaved.setSnapshotAllowed(ActivitySetting.this, isChecked);
            AdsConstant.setScreenShotFlag(ActivitySetting.this);
        });

        // Each row logs its own event name under the "ActivitySetting" screen label before opening
        // its target.
        layout_pwd_manager.setOnClickListener(view -> {
            MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_9", "ActivitySetting", "PwdManagerClick");
            Intent intent = new Intent(getApplicationContext(), ActivityPwdGeneratorMain.class);
            startActivity(intent);
        });

        layout_import_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_10", "ActivitySetting", "ImportExportClick");
                Intent intent = new Intent(getApplicationContext(), ActivityImportExport.class);
                startActivity(intent);
            }
        });

        // This row opens the same purchase screen as the upgrade button elsewhere, but without the
        // fade transition.
        btn_no_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_1", "ActivitySetting", "ActivitySetting_NoAdsBtnClick");
                Intent intent = new Intent(getApplicationContext(), ActivityPurchase.class);
                startActivity(intent);
            }
        });

        layout_2fa_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_2", "ActivitySetting", "ActivitySetting_2faGuideBtnClick");
                Intent intent = new Intent(getApplicationContext(), TwoFactorAuthSocialActivity.class);
                startActivity(intent);
            }
        });

        layout_how_to_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_3", "ActivitySetting", "ActivitySetting_HowToUseBtnClick");
                Intent intent = new Intent(getApplicationContext(), ActivityHelp.class);
                startActivity(intent);
            }
        });

        layout_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_4", "ActivitySetting", "ActivitySetting_languageBtnClick");
                Intent intent = new Intent(getApplicationContext(), LanguageActivity.class);
                startActivity(intent);
            }
        });

        layout_share_with_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_5", "ActivitySetting", "ActivitySetting_ShareWithFriendBtnClick");
                // Share, privacy policy, more apps and rate us are all delegated to PlayStoreGo,
                // with this activity as the context.
                PlayStoreGo.onClickShare(ActivitySetting.this);
            }
        });


        layout_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_6", "ActivitySetting", "ActivitySetting_PrivacyPolicyBtnClick");
                PlayStoreGo.onClickPrivacy(ActivitySetting.this);
            }
        });

        layout_more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_7", "ActivitySetting", "ActivitySetting_MoreAppsBtnClick");
                PlayStoreGo.onClickMoreApps(ActivitySetting.this);
            }
        });

        layout_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_8", "ActivitySetting", "ActivitySetting_RateUsBtnClick");
                PlayStoreGo.onClickRateUs(ActivitySetting.this);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBackPressed();
            }
        });

        layout_privacy_seting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 setReset();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After process death the main screen is not alive yet; it is created anew on return.
        if (appMainActivity != null) {
            // recreate rebuilds the main screen through its full lifecycle, so anything it reads
            // while being created, such as language or the screenshot flag, is read afresh when
            // the user returns.
            appMainActivity.recreate();
        }
        super.onBackPressed();
    }

    /**
     * This returns null if no ActivitySetting has been created yet.
     */
    public static ActivitySetting getInstance() {
        return instance;
    }


    // Use this method to determine whether privacy options are required.
    public boolean isPrivacyOptionsRequired() {
        // Only REQUIRED returns true; any other status, including one UMP has not yet determined,
        // hides the privacy-settings row.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void setReset() {

        // Show the privacy options form.
        UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {
            // On a form error the user sees the message as a toast and stays on this screen; the
            // error code and message are also logged.
            if (formError != null) {
                Toast.makeText(this, formError.getMessage(), Toast.LENGTH_SHORT).show();
                Log.w("TAG", String.format("%s: %s",
                        formError.getErrorCode(),
                        formError.getMessage()));
            } else {
                // Restart from the splash screen once the consent choices are updated.
                Intent intent = new Intent(this, ActivitySplash.class);
                // NEW_TASK together with CLEAR_TASK empties the whole back stack, so the splash
                // screen becomes the only activity and startup runs again under the updated
                // consent choices.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // finish does not stop this callback, so startActivity still runs after it.
                finish();
                startActivity(intent);
            }

        });
    }

    public void setDailogConsent() {
        // The consent information object is obtained from UserMessagingPlatform for this context
        // and is kept in the field that isPrivacyOptionsRequired reads.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
// Set tag for under age of consent. Here, false means
// users are not under age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // On success, the callback asks UMP to load and show the consent form only if consent is
        // required. On failure, the error code and message are only logged, and the screen carries
        // on with the consent state it already has.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            ActivitySetting.this,
                            formError -> {
                                if (formError != null) {
                                    // Consent gathering failed.
                                    consentInformation.canRequestAds();
                                }
                            }
                    );
                },
                formError -> {
                    // Handle the error.
                    Log.w("TAG", String.format("%s: %s",
                            formError.getErrorCode(),
                            formError.getMessage()));
                });
    }
}
