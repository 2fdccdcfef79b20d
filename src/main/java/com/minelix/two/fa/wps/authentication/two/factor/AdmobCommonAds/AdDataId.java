/*
 * Resolves the ad unit ID for each ad format by reading a key through OfflineDetailSaved and
 * falling back to a string resource when that read yields null. Every getter follows the same
 * read-then-fallback pattern. The three numbered variants of a format read separate keys but share
 * one fallback resource, so with nothing stored all three return the same ID. getAdClick applies
 * the same idea to an integer by mapping 0 to 1.
 */
package com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds;

import android.content.Context;

import com.minelix.two.fa.wps.authentication.two.factor.R;

public class AdDataId {

    /**
     * Queried afresh on every getter call; this class caches no result.
     */
    OfflineDetailSaved offlineDetailSaved;
    Context context;


    /**
     * Keeps the context because each fallback reads a string resource through it.
     */
    public AdDataId(Context context) {
        this.context = context;
        offlineDetailSaved = new OfflineDetailSaved(context);

    }

    /**
     * Returns the value stored under the key unless the lookup gives null, in which case the
     * NATIVE_ID resource is used. An empty string is not null, so it is returned unchanged.
     */
    public String getNativeAdId1() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsNativeId1");
        if (adId == null) {
            adId = context.getResources().getString(R.string.NATIVE_ID);
        }
        return adId;

    }

    /**
     * Reads its own key but shares the NATIVE_ID fallback with the other native getters.
     */
    public String getNativeAdId2() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsNativeId2");
        if (adId == null) {
            adId = context.getResources().getString(R.string.NATIVE_ID);
        }
        return adId;

    }

    public String getNativeAdId3() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsNativeId3");
        if (adId == null) {
            adId = context.getResources().getString(R.string.NATIVE_ID);
        }
        return adId;

    }

    /**
     * AdsClass uses this ID for both the single-slot interstitial load and the high-floor load.
     */
    public String getInterstitialAdId1() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsInterstitialAd1");
        if (adId == null) {
            adId = context.getResources().getString(R.string.INTER_ID);
        }
        return adId;

    }

    /**
     * AdsClass uses this ID for both the medium and the regular floor loads.
     */
    public String getInterstitialAdId2() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsInterstitialAd2");
        if (adId == null) {
            adId = context.getResources().getString(R.string.INTER_ID);
        }
        return adId;

    }

    public String getInterstitialAdId3() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsInterstitialAd3");
        if (adId == null) {
            adId = context.getResources().getString(R.string.INTER_ID);
        }
        return adId;

    }

    /**
     * The splash variants read their own keys and fall back to SPLASH_INTER_ID rather than
     * INTER_ID.
     */
    public String getSplashInterstitialAdId1() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsSplashInterstitialAd1");
        if (adId == null) {
            adId = context.getResources().getString(R.string.SPLASH_INTER_ID);
        }
        return adId;

    }

    public String getSplashInterstitialAdId2() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsSplashInterstitialAd2");
        if (adId == null) {
            adId = context.getResources().getString(R.string.SPLASH_INTER_ID);
        }
        return adId;

    }

    public String getSplashInterstitialAdId3() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsSplashInterstitialAd3");
        if (adId == null) {
            adId = context.getResources().getString(R.string.SPLASH_INTER_ID);
        }
        return adId;

    }

    /**
     * AdsClass.loadBanner puts this ID into an adaptive banner view.
     */
    public String getBannerAdId1() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsBannerID1");
        if (adId == null) {
            adId = context.getResources().getString(R.string.BANNER_ID);
        }
        return adId;

    }
    /**
     * Used by AdsClass.loadBanner2; when that load fails, loadBanner3 uses getBannerAdId3.
     */
    public String getBannerAdId2() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsBannerID2");
        if (adId == null) {
            adId = context.getResources().getString(R.string.BANNER_ID);
        }
        return adId;

    }
    public String getBannerAdId3() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsBannerID3");
        if (adId == null) {
            adId = context.getResources().getString(R.string.BANNER_ID);
        }
        return adId;

    }

    /**
     * Feeds AdsClass.loadRectBanner, which shows it at the fixed medium-rectangle size.
     */
    public String getRectBannerAdId1() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsRectBannerID1");
        if (adId == null) {
            adId = context.getResources().getString(R.string.RECT_BANNER_ID);
        }
        return adId;

    }
    public String getRectBannerAdId2() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsRectBannerID2");
        if (adId == null) {
            adId = context.getResources().getString(R.string.RECT_BANNER_ID);
        }
        return adId;

    }
    public String getRectBannerAdId3() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsRectBannerID3");
        if (adId == null) {
            adId = context.getResources().getString(R.string.RECT_BANNER_ID);
        }
        return adId;

    }


    /**
     * A single key with no numbered variants; it falls back to OPEN_AD_ID.
     */
    public String getAppOpenAdId() {
        String adId = offlineDetailSaved.getStringSharedPreferences("AdsAppOpenId");
        if (adId == null) {
            adId = context.getResources().getString(R.string.OPEN_AD_ID);
        }
        return adId;

    }

    /**
     * Returns the stored click count with 0 mapped to 1, so a stored 0 behaves like 1. Any other
     * value, including a negative one, passes through unchanged.
     */
    public int getAdClick() {
        int cli = offlineDetailSaved.getIntSharedPreferences("ad_click");
        if (cli == 0) {
            cli = 1;
        }
        return cli;

    }

}
