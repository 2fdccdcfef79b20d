/*
 * Reads and writes two boolean first-run flags in the private "app_pref" preferences. A missing
 * key reads as true, so a flag only turns false after its setter stores false.
 */
package com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * First-run flags: IsFirstTime for the consent flow, isFirstTimeLaunch for the intro. Both are
 * true until cleared.
 */
public class AppPref {

    private static final String PREFS_NAME = "app_pref";
    private static final String IS_FIRST_TIME = "IsFirstTime";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean IsFirstTime(Context context) {
        return prefs(context).getBoolean(IS_FIRST_TIME, true);
    }

    public static void setFirstTime(Context context, boolean isFirstTime) {
        // apply() writes asynchronously, but a following read through the same preferences already
        // sees the new value.
        prefs(context).edit().putBoolean(IS_FIRST_TIME, isFirstTime).apply();
    }

    public static boolean isFirstTimeLaunch(Context context) {
        return prefs(context).getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    /**
     * Stores the given value, so passing true brings the intro back.
     */
    public static void markFirstTimeLaunch(Context context, boolean isFirstTime) {
        prefs(context).edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }
}
