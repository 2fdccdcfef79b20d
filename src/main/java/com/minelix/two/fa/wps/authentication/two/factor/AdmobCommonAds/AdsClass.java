/*
 * Loads and shows Google Mobile Ads interstitials, adaptive banners and medium-rectangle banners
 * for an Activity, each gated by AdsConstant checks and, in places, by the IABTCF_PurposeConsents
 * preference. The constructor initialises the SDK and preloads one interstitial path. The
 * single-slot path keeps InterstialAd_Normal with the flag Inter_Failed_Normal, while the floor
 * path tries up to three loads in turn and records the outcome in Inter_Failed_Floor. Show methods
 * display whatever the flags mark as ready and then start a new load, so a load callback must have
 * completed before a show has anything to display. Banner methods add new AdView children to a
 * FrameLayout supplied by the caller.
 */
package com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdsClass {

    /**
     * Counting_Floor and Counting_Normal are static, so the navigation counts are shared by every
     * AdsClass instance and survive creating a new one. Each resets to 0 when its navigation
     * method shows an ad.
     */
    public static int Counting_Floor = 0;
    public static int Counting_Normal = 0;
    /**
     * InterstialAd_Normal belongs to one instance, but its flag Inter_Failed_Normal is static. The
     * flag is 0 after a successful load and 1 after a failed one, and Show_Inter shows only when
     * the flag is 0 and the ad is non-null.
     */
    public InterstitialAd InterstialAd_Normal;
    public static int Inter_Failed_Normal = 0;
    public AdView adView1;
    public AdView adView2;
    public AdView adView3;

    /**
     * Set by the rectangle loaders; each call replaces the reference with a newly created view.
     */
    public AdView RectAdView1, RectAdView2, RectAdView3;

    Activity context;
    ConnectivityManager connecion_check;
    AdDataId adDataId;

    public InterstitialAd InterstialAd_High_Floor;
    /**
     * Static. A value of 3, 2 or 1 marks that the high, medium or regular load succeeded last, and
     * 33, 22 or 11 marks the matching failure. It starts at 0, which no show branch matches.
     */
    public static int Inter_Failed_Floor = 0;
    public InterstitialAd InterstialAd_Medium_Floor;
    public InterstitialAd InterstialAd_Regular_Floor;


    /**
     * loadWhat picks the preload: 2 starts the floor chain, while 1 or any other value starts the
     * single-slot load. adDataId must be assigned before that call because every loader reads its
     * ad ID from it.
     */
    public AdsClass(Activity con, int loadWhat) {
        context = con;

        // Only an exact stored value of "0" skips initialisation. A missing key defaults to "null"
        // and proceeds, and a longer string such as "0111" also proceeds because equals compares
        // the whole string.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_PurposeConsents", "null").equals("0")) {
            // The completion listener is empty, and the preload below is requested right after
            // this call without waiting for it.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }
        adDataId = new AdDataId(context);


        connecion_check = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (loadWhat == 1) {
            Load_Inter(context);
        } else if (loadWhat == 2) {
            Load_Inter_Floor(context);
        } else {
            Load_Inter(context);
        }
    }


    /**
     * Requests one interstitial with the first interstitial ID. The result arrives later in the
     * callback, so InterstialAd_Normal keeps its previous value until then.
     */
    public void Load_Inter(Activity context) {
        if (AdsConstant.isLifeTimePurchase()) return;

        if (!AdsConstant.isAdShow(context)) return;

        if (!PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_PurposeConsents", "null").equals("0")) {

            // An exception thrown while building or starting the request is swallowed, leaving the
            // previous ad and flag in place.
            try {

                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(context, adDataId.getInterstitialAdId1(), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Resetting the flag to 0 lets Show_Inter show again after an earlier
                        // failure.
                        Inter_Failed_Normal = 0;
                        InterstialAd_Normal = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        InterstialAd_Normal = null;
                        Inter_Failed_Normal = 1;
                    }
                });
            } catch (Exception ignored) {

            }

        }
    }

    /**
     * Shows the cached ad if the last load succeeded, then requests a fresh one whenever a network
     * is present. With no network, nothing is shown or loaded.
     */
    public void Show_Inter(Activity activity) {
        if (AdsConstant.isLifeTimePurchase()) return;

        if (!AdsConstant.isAdShow(activity)) return;

        if (isNetworkConnected(activity)) {
            if (Inter_Failed_Normal == 0) {
                if (InterstialAd_Normal != null) {
                    InterstialAd_Normal.show(activity);
                }
            }
            Load_Inter(activity);
        }
    }

    /**
     * Uses the same display test as Show_Inter but makes no AdsConstant checks and no reload
     * afterwards, so InterstialAd_Normal is left as it was.
     */
    public void Show_Inter_No_Load(Activity activity) {
        if (isNetworkConnected(activity)) {
            if (Inter_Failed_Normal == 0) {
                if (InterstialAd_Normal != null) {
                    InterstialAd_Normal.show(activity);
                }
            }
        }
    }

    /**
     * Counts calls and shows an ad on the call where the counter equals Limit. With Limit 2, the
     * counter goes 0 to 1, then 1 to 2, and the third call matches, shows and resets to 0, so one
     * ad per three calls. Calls made while offline neither count nor show.
     */
    public void Navigation_Count(Activity con, int Limit) {
        if (isNetworkConnected(con)) {
            if (Limit == Counting_Normal) {
                Show_Inter(con);
                Counting_Normal = 0;
            } else {
                Counting_Normal++;

            }
        }
    }

    /**
     * Starts the three-step floor chain with the first interstitial ID. A failure, whether
     * reported by the callback or thrown, moves on to the medium step. Unlike Load_Inter, it does
     * not read the consent preference.
     */
    public void Load_Inter_Floor(Activity context) {

        if (AdsConstant.isLifeTimePurchase()) return;

        if (!AdsConstant.isAdShow(context)) return;
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(context, adDataId.getInterstitialAdId1(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    Inter_Failed_Floor = 3;
                    InterstialAd_High_Floor = interstitialAd;

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    InterstialAd_High_Floor = null;
                    Inter_Failed_Floor = 33;
                    Floor_Load_Inter_Medium(context);
                }
            });
        } catch (Exception ignored) {
            Floor_Load_Inter_Medium(context);
        }
    }

    /**
     * Second step, using the second interstitial ID; on a failure or an exception it moves on to
     * the regular step.
     */
    public void Floor_Load_Inter_Medium(Activity context) {
        if (AdsConstant.isLifeTimePurchase()) return;

        if (!AdsConstant.isAdShow(context)) return;
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(context, adDataId.getInterstitialAdId2(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    Inter_Failed_Floor = 2;
                    InterstialAd_Medium_Floor = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    InterstialAd_Medium_Floor = null;
                    Inter_Failed_Floor = 22;
                    Floor_Load_Inter_Regular(context);
                }
            });
        } catch (Exception ignored) {

            Floor_Load_Inter_Regular(context);
        }
    }

    /**
     * Last step of the chain, also using the second interstitial ID. A failure here leaves the
     * flag at 11, and no further load is started.
     */
    public void Floor_Load_Inter_Regular(Activity context) {
        if (AdsConstant.isLifeTimePurchase()) return;

        if (!AdsConstant.isAdShow(context)) return;
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(context, adDataId.getInterstitialAdId2(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    Inter_Failed_Floor = 1;
                    InterstialAd_Regular_Floor = interstitialAd;

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    InterstialAd_Regular_Floor = null;
                    Inter_Failed_Floor = 11;
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * At most one branch matches because Inter_Failed_Floor holds a single value. While a later
     * step is still loading, the flag is 33 or 22 and nothing is shown. Afterwards the chain
     * restarts from the high step, whichever step produced the ad.
     */
    public void Show_Inter_Floor(Activity activity) {
        if (AdsConstant.isLifeTimePurchase()) return;

        if (!AdsConstant.isAdShow(activity)) return;

        if (isNetworkConnected(activity)) {
            if (Inter_Failed_Floor == 3) {
                if (InterstialAd_High_Floor != null) {
                    InterstialAd_High_Floor.show(activity);
                }
            }

            if (Inter_Failed_Floor == 2) {
                if (InterstialAd_Medium_Floor != null) {
                    InterstialAd_Medium_Floor.show(activity);
                }
            }

            if (Inter_Failed_Floor == 1) {
                if (InterstialAd_Regular_Floor != null) {
                    InterstialAd_Regular_Floor.show(activity);
                }
            }
            Load_Inter_Floor(activity);
        }
    }

    /**
     * Makes the same choice as Show_Inter_Floor but skips the lifetime-purchase check and does not
     * restart the chain.
     */
    public void Show_Inter_Floor_No_Load(Activity activity) {
        if (!AdsConstant.isAdShow(activity)) return;

        if (isNetworkConnected(activity)) {
            if (Inter_Failed_Floor == 3) {
                if (InterstialAd_High_Floor != null) {
                    InterstialAd_High_Floor.show(activity);
                }
            }

            if (Inter_Failed_Floor == 2) {
                if (InterstialAd_Medium_Floor != null) {
                    InterstialAd_Medium_Floor.show(activity);
                }
            }

            if (Inter_Failed_Floor == 1) {
                if (InterstialAd_Regular_Floor != null) {
                    InterstialAd_Regular_Floor.show(activity);
                }
            }
        }
    }

    /**
     * Counts the same way as Navigation_Count but uses Counting_Floor and the floor show path.
     */
    public void Navigation_Count_Floor(Activity con, int Limit) {
        if (isNetworkConnected(con)) {
            if (Limit == Counting_Floor) {
                Show_Inter_Floor(con);
                Counting_Floor = 0;
            } else {
                Counting_Floor++;

            }
        }
    }

    /**
     * Looks up the ConnectivityManager afresh on each call. A null active network gives false, and
     * a network that is still connecting counts as connected.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }


    /**
     * Adds a new adaptive banner view to the container on each call, so calling it twice leaves
     * two views. It has no listener and no fallback ID, and it is skipped when the consent value
     * is exactly "0".
     */
    public void loadBanner(Activity _activity, FrameLayout ll_ad_common_view) {
        if (AdsConstant.isLifeTimePurchase()) return;

        if (!AdsConstant.isAdShow(_activity)) return;

        if (!PreferenceManager.getDefaultSharedPreferences(_activity).getString("IABTCF_PurposeConsents", "null").equals("0")) {

            adView1 = new AdView(_activity);
            adView1.setAdUnitId(adDataId.getBannerAdId1());
            ll_ad_common_view.addView(adView1);

            AdRequest adRequest = new AdRequest.Builder().build();
            Log.e("TAG", "loadBanner: " + adView1.getAdUnitId());
            adView1.setAdSize(getAdSize(_activity));
            adView1.loadAd(adRequest);
        }
    }

    /**
     * Loads the second banner ID into a new view in the same container. On failure, loadBanner3
     * adds a third view beside it rather than replacing it.
     */
    private void loadBanner2(Activity _activity, FrameLayout ll_ad_common_view) {
        if (AdsConstant.isLifeTimePurchase()) return;

        if (!AdsConstant.isAdShow(_activity)) return;

        adView2 = new AdView(_activity);

        adView2.setAdUnitId(adDataId.getBannerAdId2());
        ll_ad_common_view.addView(adView2);
        AdRequest adRequest = new AdRequest.Builder().build();

        Log.e("TAG", "loadBanner: " + adView2.getAdUnitId());

        adView2.setAdSize(getAdSize(_activity));
        adView2.loadAd(adRequest);
        adView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG===", "loadBanner2 onAdToLoad: =====");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", "loadBanner onAdFailedToLoad: " + loadAdError.getMessage());
                loadBanner3(_activity, ll_ad_common_view);
            }
        });
    }

    /**
     * Final step of the banner fallback; a failure here is only logged.
     */
    private void loadBanner3(Activity _activity, FrameLayout ll_ad_common_view) {
        if (AdsConstant.isLifeTimePurchase()) return;

        if (!AdsConstant.isAdShow(_activity)) return;

        adView3 = new AdView(_activity);
        adView3.setAdUnitId(adDataId.getBannerAdId3());
        Log.e("TAG", "loadBanner3: " + adView3.getAdUnitId());
        ll_ad_common_view.addView(adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView3.setAdSize(getAdSize(_activity));
        adView3.loadAd(adRequest);

        adView3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG===", "loadBanner3 onAdToLoad: =====");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", "loadBanner3 onAdFailedToLoad: " + loadAdError.getMessage());
            }


        });
    }

    /**
     * Builds an anchored adaptive banner size for the current orientation from the full display
     * width.
     */
    private AdSize getAdSize(Activity _activity) {
        Display display = _activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;


        // Converts the pixel width to density-independent units, truncated by the cast. For
        // example, 1080 px at density 2.75 gives 392.7, so 392.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(_activity, adWidth);
    }

    /**
     * Uses the fixed medium-rectangle size instead of an adaptive width. A failure is only logged
     * and does not fall back to the second rectangle ID.
     */
    public void loadRectBanner(Activity _activity, FrameLayout ll_ad_common_view) {
        if (AdsConstant.isLifeTimePurchase()) return;

        if (!AdsConstant.isAdShow(_activity)) return;

        RectAdView1 = new AdView(_activity);
        RectAdView1.setAdUnitId(adDataId.getRectBannerAdId1());
        ll_ad_common_view.addView(RectAdView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        Log.e("TAG", "loadRectBanner1: " + RectAdView1.getAdUnitId());
        RectAdView1.setAdSize(AdSize.MEDIUM_RECTANGLE);
        RectAdView1.loadAd(adRequest);
        RectAdView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG===", "loadRectBanner1 onAdToLoad: =====");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", "loadRectBanner1 onAdFailedToLoad: " + loadAdError.getMessage());
            }


        });
    }

    /**
     * On failure, calls loadRectBanner3, which adds a third rectangle view to the same container.
     */
    private void loadRectBanner2(Activity _activity, FrameLayout ll_ad_common_view) {
        if (AdsConstant.isLifeTimePurchase()) return;

        if (!AdsConstant.isAdShow(_activity)) return;

        RectAdView2 = new AdView(_activity);
        RectAdView2.setAdUnitId(adDataId.getRectBannerAdId2());
        ll_ad_common_view.addView(RectAdView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        Log.e("TAG", "loadRectBanner2: " + RectAdView2.getAdUnitId());
        RectAdView2.setAdSize(AdSize.MEDIUM_RECTANGLE);
        RectAdView2.loadAd(adRequest);
        RectAdView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG===", "loadRectBanner2 onAdToLoad: =====");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", "loadRectBanner2 onAdFailedToLoad: " + loadAdError.getMessage());
                loadRectBanner3(_activity, ll_ad_common_view);
            }


        });
    }

    /**
     * End of the rectangle fallback; a failure here is only logged.
     */
    private void loadRectBanner3(Activity _activity, FrameLayout ll_ad_common_view) {
        if (AdsConstant.isLifeTimePurchase()) return;

        if (!AdsConstant.isAdShow(_activity)) return;

        RectAdView3 = new AdView(_activity);
        RectAdView3.setAdUnitId(adDataId.getRectBannerAdId3());
        Log.e("TAG", "loadRectBanner3: " + RectAdView3.getAdUnitId());
        ll_ad_common_view.addView(RectAdView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        RectAdView3.setAdSize(AdSize.MEDIUM_RECTANGLE);
        RectAdView3.loadAd(adRequest);

        RectAdView3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG===", "loadRectBanner3 onAdToLoad: =====");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", "loadRectBanner3 onAdFailedToLoad: " + loadAdError.getMessage());
            }


        });
    }

}
