/*
 * Runs the launch screen. It creates a notification channel, starts a purchase check, and posts
 * the app's package name to a remote ad-config endpoint. Each reply is handled one of two ways: a
 * usable reply has its ad switch and ad unit ids stored in preferences, while a reply holding
 * "null", missing fields or failing falls back to ids from AdDataId. Both the reply and error
 * handlers then call loadSplashAd, which after one second picks the consent flow on first run, a
 * splash interstitial, or going straight on. The routes end in nextActivity, which opens the intro
 * or main screen and finishes this activity.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdDataId;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AppPref;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.OfflineDetailSaved;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.SpUtil;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.ConnectivityReceiver;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch activity whose fields are shared by the asynchronous callbacks below; the back key is
 * disabled while it decides where to go.
 */
@SuppressLint("CustomSplashScreen")
public class ActivitySplash extends Activity {
    /**
     * Set in concentFormLoading and read again by loadForm and its dismiss listener, so loadForm
     * must only run after concentFormLoading has assigned it.
     */
    private ConsentInformation consentInformation;
    /**
     * Built and connected in checkInApp; the purchase query itself runs on a final copy of this
     * reference.
     */
    BillingClient billingClient;
    /**
     * Source of the fallback ad unit ids, and of the splash interstitial id that
     * loadSplashInterAds loads.
     */
    AdDataId adDataId;
    /**
     * Writes the ad switch and ad unit ids to shared preferences under the keys used in this
     * class.
     */
    OfflineDetailSaved offlineDetailSaved;
    /**
     * Public static flag set true when the splash interstitial is dismissed; nothing in this class
     * reads it or sets it back to false.
     */
    public static boolean AdsClose = false;
    /**
     * Filled only from the server reply, each one falling back to a fixed default when its field
     * holds "null".
     */
    String BannerId1, RectBannerId1, InterstitialId1, SplashInterId1, OpenAdId;
    /**
     * Ad switch parsed from the reply's "ads" field, 1 when that field is "null"; saved under
     * AdsConstant.IsAdShow.
     */
    int adsShowType;
    /**
     * Sets language and screenshot flag before inflating the layout, then starts three independent
     * asynchronous jobs: the billing check, the App Set id lookup and the config request. Only the
     * config request leads on to the splash decision.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setLanguage(this);
        AdsConstant.setScreenShotFlag(this);
        setContentView(R.layout.activity_splash);
        MainAuthApplication.getInstance().LogFirebaseEvent("1",getClass().getSimpleName());
        // Channels exist from API 26 on; creating one whose id already exists does not add a
        // second, so this can run on every launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default_notification_channel_id", "default_notification_channel_name", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        checkInApp();

        // The App Set id is fetched only to be logged; nothing stores it.
        AppSet.getClient(getApplicationContext()).getAppSetIdInfo().addOnSuccessListener(
                new OnSuccessListener<AppSetIdInfo>() {
                    @Override
                    public void onSuccess(AppSetIdInfo appSetIdInfo) {
                        String id = appSetIdInfo.getId();
                        Log.e("TAG", "onSuccess: "+id );
                    }
                });
        // Both helpers must exist before the request is queued, because its response and error
        // callbacks use them.
        offlineDetailSaved = new OfflineDetailSaved(getApplicationContext());
        adDataId = new AdDataId(getApplicationContext());
        makeJsonObjectRequest();
    }

    /**
     * Posts package_name as a form field and routes the reply. A usable reply is parsed into ids
     * and saved; otherwise the AdDataId defaults are saved. Either way loadSplashAd follows.
     */
    private void makeJsonObjectRequest() {
        Response.Listener<String> response_listener_string;
        Response.ErrorListener response_error_listener;
        response_listener_string = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("====", "onResponse: " + jsonObject);
                    // getString throws JSONException for a missing key, and the catch below sends
                    // that to the default path. So a reply lacking name, packagename or any ad
                    // field uses the defaults.
                    if (jsonObject.getString("name") != null && jsonObject.getString("packagename") != null) {
                        // Android's org.json returns the text "null" for a JSON null, and
                        // matches("null") is true only for exactly that text. A null name
                        // therefore takes the default path.
                        if (jsonObject.getString("name").matches("null")) {
                            sharedPrefDataAdsId();
                            loadSplashAd();
                        } else {
                            // Each field below uses the same test: a JSON null or the literal text
                            // "null" selects the fixed default, and any other text is used as
                            // given. Example: {"ads":"0","banner":null,...} gives adsShowType 0
                            // and BannerId1 its default.
                            if (!jsonObject.getString("ads").matches("null")) {
                                adsShowType = Integer.parseInt(jsonObject.getString("ads"));
                            } else {
                                adsShowType = 1;
                            }
                            if (!jsonObject.getString("banner").matches("null")) {
                                BannerId1 = jsonObject.getString("banner");
                            } else {
                                BannerId1 = "/6499/app/banner";
                            }
                            if (!jsonObject.getString("rectbanner1").matches("null")) {
                                RectBannerId1 = jsonObject.getString("rectbanner1");
                            } else {
                                RectBannerId1 = "/6499/app/banner";
                            }
                            if (!jsonObject.getString("Interstitial").matches("null")) {
                                InterstitialId1 = jsonObject.getString("Interstitial");
                            } else {
                                InterstitialId1 = "/6499/app/interstitial";
                            }
                            if (!jsonObject.getString("splash1").matches("null")) {
                                SplashInterId1 = jsonObject.getString("splash1");
                            } else {
                                SplashInterId1 = "/6499/app/interstitial";
                            }
                            if (!jsonObject.getString("appopen").matches("null")) {
                                OpenAdId = jsonObject.getString("appopen");
                            } else {
                                OpenAdId = "/6499/app/app_open_new";
                            }

                            // Saved under the same keys sharedPrefDataAdsId writes, so later
                            // readers find one set of keys whichever path ran.
                            offlineDetailSaved.savedIntSharedPreferences(AdsConstant.IsAdShow, adsShowType);
                            offlineDetailSaved.savedStringSharedPreferences("AdsAppOpenId", OpenAdId);
                            offlineDetailSaved.savedStringSharedPreferences("AdsBannerID1", BannerId1);
                            offlineDetailSaved.savedStringSharedPreferences("AdsRectBannerID1", RectBannerId1);
                            offlineDetailSaved.savedStringSharedPreferences("AdsInterstitialAd1", InterstitialId1);
                            offlineDetailSaved.savedStringSharedPreferences("AdsSplashInterstitialAd1", SplashInterId1);
                            loadSplashAd();
                        }
                    } else {
                        sharedPrefDataAdsId();
                        loadSplashAd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sharedPrefDataAdsId();
                    loadSplashAd();
                }
            }
        };

        // Network or server errors take the same fallback as an unusable reply, so the splash goes
        // on without server data.
        response_error_listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error=====", "==>" + error.getMessage());
                sharedPrefDataAdsId();
                loadSplashAd();
            }
        };

        // POST with a form-encoded body that Volley builds from getParams, using the content type
        // given below.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://adconfig.example/schwarze_kunst_labor/getAllData.php", response_listener_string, response_error_listener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("package_name", "com.minelix.two.fa.wps.authentication.two.factor");
                return params;
            }

            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // add it to the RequestQueue
        MainAuthApplication.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Waits one second on the calling thread's looper, then checks connectivity. Offline goes
     * straight on. Online, it runs the consent flow while AppPref still marks the first run, and
     * otherwise the ad decision.
     */
    public void loadSplashAd() {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ConnectivityReceiver.isConnected()) {
                    if (AppPref.IsFirstTime(ActivitySplash.this)) {
                        concentFormLoading();
                    } else {
                        loadSplashMethod();
                    }
                } else {
                    gotoHome();
                }

            }
        }, 1000);
    }

    /**
     * Shows the splash interstitial only when the saved ad switch allows ads and no lifetime
     * purchase is recorded; both other cases go straight to the next screen.
     */
    public void loadSplashMethod() {
        if (AdsConstant.isAdShow(getApplicationContext())) {
            if (AdsConstant.isLifeTimePurchase()) {
                gotoHome();
            } else {
                loadSplashInterAds();
            }
        } else {
            gotoHome();
        }
    }

    /**
     * Fallback path: forces the ad switch to 1 and copies AdDataId's ids into the keys the server
     * path uses, so a failed request still leaves a full set.
     */
    public void sharedPrefDataAdsId() {
        offlineDetailSaved.savedIntSharedPreferences(AdsConstant.IsAdShow, 1);
        offlineDetailSaved.savedStringSharedPreferences("AdsAppOpenId", adDataId.getAppOpenAdId());
        offlineDetailSaved.savedStringSharedPreferences("AdsBannerID1", adDataId.getBannerAdId1());
        offlineDetailSaved.savedStringSharedPreferences("AdsInterstitialAd1", adDataId.getInterstitialAdId1());
        offlineDetailSaved.savedStringSharedPreferences("AdsRectBannerID1", adDataId.getRectBannerAdId1());
        offlineDetailSaved.savedStringSharedPreferences("AdsSplashInterstitialAd1", adDataId.getSplashInterstitialAdId1());
    }

    /**
     * Loads the splash interstitial with AdDataId's id. A successful load and a failed load both
     * move on to the next screen.
     */
    private void loadSplashInterAds() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reads the IAB TCF purpose-consent string that the consent SDK writes to default
        // preferences, one digit per purpose from purpose 1. A denied purpose 1 (a leading "0")
        // skips the ad. A missing key reads as "null" and still loads one.
        if (!preferences.getString("IABTCF_PurposeConsents", "null").startsWith("0")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, adDataId.getSplashInterstitialAdId1(), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The next screen is started and this activity finished before show,
                            // so the ad appears over the next screen and dismissing it lands
                            // there.
                            nextActivity();
                            interstitialAd.show(ActivitySplash.this);
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    Log.e("TAG", "onAdDismissedFullScreenContent: Ad Close");
                                    AdsClose = true;

                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failed load is not retried; the user simply moves on.
                            nextActivity();
                        }
                    });
        } else {
            nextActivity();
        }
    }

    /**
     * Connects to Play Billing and queries owned one-time ("inapp") products, writing the result
     * to two SpUtil flags. It runs alongside the config request and nothing here waits for it. A
     * non-OK setup or query code writes nothing.
     */
    void checkInApp() {
        // Purchase updates are ignored; only the query below sets the flags.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener((billingResult, list) -> {

                }).build();
        final BillingClient finalClient = billingClient;

        finalClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    finalClient.queryPurchasesAsync(

                            QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                            (billingResult1, list) -> {

                                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                    if (list.size() > 0) {
                                        Log.e("TAG", "INAPP====: " + list.size());
                                        Log.e("TAG", "INAPP====: " + list.toString());
                                        // Trace with purchases present: on a launch that finds
                                        // Year_Restore_Purchase false, it sets that flag true but
                                        // leaves is_life_time_purchased false. A later launch then
                                        // finds it true and sets is_life_time_purchased true.
                                        if (!SpUtil.getInstance().getBoolean("Year_Restore_Purchase")) {
                                            SpUtil.getInstance().putBoolean("is_life_time_purchased", false);
                                            SpUtil.getInstance().putBoolean("Year_Restore_Purchase", true);
                                        } else {
                                            SpUtil.getInstance().putBoolean("is_life_time_purchased", true);
                                            SpUtil.getInstance().putBoolean("Year_Restore_Purchase", true);
                                        }
                                    } else {
                                        // No owned products clears both flags, so the two-launch
                                        // sequence above starts over.
                                        Log.e("TAG", "INAPP----: " + list.size());
                                        Log.e("TAG", "INAPP----: " + list.toString());
                                        SpUtil.getInstance().putBoolean("is_life_time_purchased", false);
                                        SpUtil.getInstance().putBoolean("Year_Restore_Purchase", false);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    /**
     * Used for the no-ad routes; it does exactly what nextActivity does.
     */
    public void gotoHome() {
        nextActivity();
    }

    /**
     * Opens the intro while AppPref reports a first launch, else the main screen. finish removes
     * the splash from the back stack so back cannot return to it.
     */
    public void nextActivity() {
        if (AppPref.isFirstTimeLaunch(getApplicationContext())) {
            startActivity(new Intent(this, ActivityFirstIntro.class));
            finish();
        } else {
            startActivity(new Intent(this, ActivityAddSetupKeyMain.class));
            finish();
        }
    }

    /**
     * Back does nothing here, so the user cannot leave during the delay, the request or the ad.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Reached only while AppPref marks the first run. It requests the consent status without the
     * under-age tag. An available form leads to loadForm. No form clears the first-run flag and
     * continues to the ad decision. A failed update goes on without clearing the flag, so the next
     * launch tries again.
     */
    public void concentFormLoading() {
        Log.e("TAG", "concentFormLoading: ====");
        ConsentRequestParameters builder = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(this, builder, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {

                if (consentInformation.isConsentFormAvailable()) {

                    loadForm();

                } else {

                    AppPref.setFirstTime(ActivitySplash.this, false);
                    loadSplashMethod();
                }

            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {

                gotoHome();
            }
        });
    }

    /**
     * Loads the consent form and decides from the current status whether to show it. A load
     * failure goes straight on and leaves the first-run flag set.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(@NonNull ConsentForm consentForm) {
                int consentStatus = consentInformation.getConsentStatus();
                // If the status is anything other than REQUIRED, no form is shown and the first
                // run goes on as when no form is available. A reload after the form set the flag
                // has navigated already and does nothing.
                if (consentStatus == (ConsentInformation.ConsentStatus.REQUIRED)) {
                    consentForm.show(ActivitySplash.this, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(@Nullable FormError formError) {
                            Log.e("TAG", "onConsentFormDismissed: " + consentInformation.getConsentStatus());
                            if (consentInformation.getConsentStatus() == (ConsentInformation.ConsentStatus.OBTAINED)) {

                                AppPref.setFirstTime(ActivitySplash.this, false);
                                if (consentInformation.canRequestAds()) {
                                    // Navigation happens here only when consent is obtained and
                                    // ads may be requested. Otherwise only the reload below runs.
                                    loadSplashMethod();
                                }
                            }
                            // The form is reloaded after every dismissal. It reappears only while
                            // the status is still REQUIRED; any other status goes on.
                            loadForm();

                        }
                    });
                } else if (AppPref.IsFirstTime(ActivitySplash.this)) {
                    AppPref.setFirstTime(ActivitySplash.this, false);
                    loadSplashMethod();
                }

            }
        }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(FormError formError) {

                gotoHome();
            }
        });
    }

}
