/*
 * Holds app-wide static state and the preference key names for ads, purchases and settings, plus
 * helpers that activities call. isAdShow and setScreenShotFlag read the "MyPrefs" store through
 * OfflineDetailSaved, while isLifeTimePurchase and setLanguage read through SpUtil. setLanguage
 * and setScreenShotFlag change the given activity's resources or window, so they affect only that
 * activity and only from the moment they run.
 */
package com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.AdsGridServiceUtils.AdsDataGetSet;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.SpUtil;

import java.util.ArrayList;
import java.util.Locale;

public class AdsConstant {

    /**
     * The list references are final, but their contents can be changed, and the static fields
     * share them across the whole process.
     */
    public final static ArrayList<AdsDataGetSet> arrTopAdData = new ArrayList<>();
    public final static ArrayList<AdsDataGetSet> arrRecommendedAdData = new ArrayList<>();
    public final static ArrayList<AdsDataGetSet> arrAppAdData = new ArrayList<>();
    public final static ArrayList<AdsDataGetSet> arrSingleIconAdData = new ArrayList<>();
    public static int position = 0;


    public static final String PREFS_NAME = "auths";
    public static final String IS_REMIND_ME_LATER = "is_remind_me_later";
    public static final String DATE_FIRST_LAUNCH = "date_first_launch";
    public static final String PREF_KEY_TOKEN_COUNT = "next_token_orders";
    public static final String IS_SUBSCRIBE = "is_subscribe";
    public static boolean IS_SubScribe_Enable = false;

    public static final String IS_LIFE_TIME_PURCHASED = "is_life_time_purchased";
    public static final String Life_Time_Restore_Purchase = "Year_Restore_Purchase";


    public static final String Yearly_Restore_Purchase = "Yearly_Restore_Purchase";
    public static boolean IS_Life_Time_Ads_Enable = false;
    public static String MORE_APP_LINK = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static final String StartScreenCount = "StartScreenCount";
    public static final String ADClick = "ad_click";

    public static final String AdsLink = "http://ads-backend.example/schwarze_kunst_labor/getAllData.php";


    public static final String AdsInterstitialAd1 = "AdsInterstitialAd1";
    public static final String AdsInterstitialAd2 = "AdsInterstitialAd2";
    public static final String AdsInterstitialAd3 = "AdsInterstitialAd3";

    public static final String AdsSplashInterstitialAd1 = "AdsSplashInterstitialAd1";
    public static final String AdsSplashInterstitialAd2 = "AdsSplashInterstitialAd2";
    public static final String AdsSplashInterstitialAd3 = "AdsSplashInterstitialAd3";

    public static final String AdsBannerID1 = "AdsBannerID1";
    public static final String AdsBannerID2 = "AdsBannerID2";
    public static final String AdsBannerID3 = "AdsBannerID3";

    public static final String AdsRectBannerID1 = "AdsRectBannerID1";
    public static final String AdsRectBannerID2 = "AdsRectBannerID2";
    public static final String AdsRectBannerID3 = "AdsRectBannerID3";

    public static final String AdsNativeId1 = "AdsNativeId1";
    public static final String AdsNativeId2 = "AdsNativeId2";
    public static final String AdsNativeId3 = "AdsNativeId3";

    public static final String ThemeColor = "ThemeColor";
    public static final String AdsAppOpenId = "AdsAppOpenId";
    /**
     * Serves as the preference key read by isAdShow.
     */
    public static final String IsAdShow = "5";

    public static Locale locale;
    public static Configuration config;

    /**
     * Builds a new OfflineDetailSaved on each call and returns true only when the stored int is
     * exactly 1. A missing key reads as 0, so ads count as hidden until something stores 1.
     */
    public static boolean isAdShow(Context context) {
        OfflineDetailSaved offlineDetailSaved = new OfflineDetailSaved(context);
        return offlineDetailSaved.getIntSharedPreferences(IsAdShow) == 1;
    }

    public static boolean isLifeTimePurchase() {
        // The assignment inside the return also refreshes the static flag, so later direct reads
        // of IS_Life_Time_Ads_Enable see the value fetched here.
        return IS_Life_Time_Ads_Enable = SpUtil.getInstance().getBoolean(IS_LIFE_TIME_PURCHASED);
    }

    public static void setLanguage(Activity activity) {
        config = activity.getResources().getConfiguration();

        // Falls back to "en" when no language code has been saved.
        String lang = SpUtil.getInstance().getString("lang", "en");
        locale = new Locale(lang);
        // Locale.setDefault changes the default for the whole JVM, not only for this activity.
        Locale.setDefault(locale);
        // The configuration object from the activity's resources is changed in place, then pushed
        // into the base context. Strings already loaded keep the old language, so views inflated
        // before this call are not updated.
        config.locale = locale;
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
    }

    public static void setScreenShotFlag(Activity activity) {
        // FLAG_SECURE blocks screenshots and screen recording of this window. Because
        // isSnapshotAllowed defaults to false, windows are secured until screenshots are
        // explicitly allowed.
        if (OfflineDetailSaved.isSnapshotAllowed(activity)) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    // A smallest screen side of at least 600dp counts as a tablet.
    public static boolean isTabletView(Context activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp. For example, 1200x1920 px at density 2 gives
        // 600x960 dp, and the smaller side, 600, passes the test.
        return Math.min(dm.widthPixels / dm.density, dm.heightPixels / dm.density) >= 600.0F;
    }


}
