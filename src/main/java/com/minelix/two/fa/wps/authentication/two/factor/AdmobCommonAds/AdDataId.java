package com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds;

import android.content.Context;

import com.minelix.two.fa.wps.authentication.two.factor.R;

/**
 * Resolves ad unit ids. A value stored under a per-slot preference key wins, and only a null
 * lookup falls back to the bundled string resource, so an empty stored string is returned as is.
 */
public class AdDataId {

    OfflineDetailSaved offlineDetailSaved;
    Context context;


    public AdDataId(Context context) {
        this.context = context;
        offlineDetailSaved = new OfflineDetailSaved(context);

    }

    /**
     * Slots 1 to 3 of one ad type all fall back to the same resource, so with nothing stored they
     * return the same id.
     */
    public String getNativeAdId1() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsNativeId1");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.NATIVE_ID);
        }
        return nativeId;

    }

    public String getNativeAdId2() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsNativeId2");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.NATIVE_ID);
        }
        return nativeId;

    }

    public String getNativeAdId3() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsNativeId3");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.NATIVE_ID);
        }
        return nativeId;

    }

    /**
     * The local is named nativeId here too, but it holds the interstitial id.
     */
    public String getInterstitialAdId1() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsInterstitialAd1");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.INTER_ID);
        }
        return nativeId;

    }

    public String getInterstitialAdId2() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsInterstitialAd2");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.INTER_ID);
        }
        return nativeId;

    }

    public String getInterstitialAdId3() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsInterstitialAd3");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.INTER_ID);
        }
        return nativeId;

    }

    /**
     * The splash slots use their own keys and their own fallback resource, apart from the plain
     * interstitial ones.
     */
    public String getSplashInterstitialAdId1() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsSplashInterstitialAd1");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.SPLASH_INTER_ID);
        }
        return nativeId;

    }

    public String getSplashInterstitialAdId2() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsSplashInterstitialAd2");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.SPLASH_INTER_ID);
        }
        return nativeId;

    }

    public String getSplashInterstitialAdId3() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsSplashInterstitialAd3");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.SPLASH_INTER_ID);
        }
        return nativeId;

    }

    public String getBannerAdId1() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsBannerID1");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.BANNER_ID);
        }
        return nativeId;

    }
    public String getBannerAdId2() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsBannerID2");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.BANNER_ID);
        }
        return nativeId;

    }
    public String getBannerAdId3() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsBannerID3");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.BANNER_ID);
        }
        return nativeId;

    }

    /**
     * The key spells "Rect" while the method name spells "React"; a rename must keep the key
     * unchanged or stored values stop being found.
     */
    public String getReactBannerAdId1() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsRectBannerID1");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.RECT_BANNER_ID);
        }
        return nativeId;

    }
    public String getReactBannerAdId2() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsRectBannerID2");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.RECT_BANNER_ID);
        }
        return nativeId;

    }
    public String getReactBannerAdId3() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsRectBannerID3");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.RECT_BANNER_ID);
        }
        return nativeId;

    }


    /**
     * There is a single app open slot, with no numbered variants.
     */
    public String getAppOpenAdId() {
        String nativeId = offlineDetailSaved.getStringSharedPreferences("AdsAppOpenId");
        if (nativeId == null) {
            nativeId = context.getResources().getString(R.string.OPEN_AD_ID);
        }
        return nativeId;

    }

    /**
     * A stored 0 and an absent value can't be told apart here; both come back as 1, so this never
     * returns 0.
     */
    public int getAdClick() {
        int cli = offlineDetailSaved.getIntSharedPreferences("ad_click");
        if (cli == 0) {
            cli = 1;
        }
        return cli;

    }

}
