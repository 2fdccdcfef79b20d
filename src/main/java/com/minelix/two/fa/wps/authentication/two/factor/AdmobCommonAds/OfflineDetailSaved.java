/*
 * Wraps the private "MyPrefs" SharedPreferences file with typed save and read methods. Instance
 * methods use the handle opened in the constructor, while the static screenshot methods open the
 * same file by name, so both see the same data. Writes use apply, so memory updates at once and
 * disk is written in the background. Reads fall back to null, 0 or false when a key is missing.
 */
package com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds;

import android.content.Context;
import android.content.SharedPreferences;

public class OfflineDetailSaved {
    public static String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    Context context;


    public OfflineDetailSaved(Context context) {
        this.context = context;
        // Opens the handle once, and every instance method reuses it.
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    }

    public void savedStringSharedPreferences(String key, String value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void savedIntSharedPreferences(String key, int value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public String getStringSharedPreferences(String key) {
        return sharedpreferences.getString(key, null);
    }

    public int getIntSharedPreferences(String key) {
        return sharedpreferences.getInt(key, 0);
    }

    /**
     * Unlike the one-argument overload, the caller chooses the value returned when the key is
     * missing.
     */
    public int getIntSharedPreferences(String key, int items) {
        return sharedpreferences.getInt(key, items);
    }

    public boolean getBooleanSharedPreferences(String key) {
        return sharedpreferences.getBoolean(key, false);
    }

    public void savedBooleanSharedPreferences(String key, boolean value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /********************* SCREENSHOT STATUS **********************/


    /**
     * @return True if screenshots are allowed.
     */
    public static boolean isSnapshotAllowed(Context context) {
        // AdsConstant.setScreenShotFlag reads this to decide whether to set FLAG_SECURE.
        return context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getBoolean(ALLOW_SNAP_KEY, false);
        // default to false
    }

    /**
     * Writes the key read by isSnapshotAllowed. An open window changes only when setScreenShotFlag
     * runs again.
     */
    public static void setSnapshotAllowed(Context context, boolean allowed) {

        SharedPreferences.Editor editor = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putBoolean(ALLOW_SNAP_KEY, allowed);
        editor.apply();
    }

    private static final String ALLOW_SNAP_KEY = "allowScreenshot";


}
