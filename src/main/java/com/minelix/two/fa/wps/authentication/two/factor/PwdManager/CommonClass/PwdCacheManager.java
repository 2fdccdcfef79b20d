/*
 * Saves and reads two strings, a master password and a master key, in the private
 * shared-preferences file named by PREFS_NAME_. Each setter opens a new editor and commits
 * synchronously, so the value is on disk when the call returns. The static mEditor and mPrefs
 * fields are reassigned on every call.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass;

import android.content.Context;
import android.content.SharedPreferences;

public class PwdCacheManager {

    public static final String PWD_MASTER_PASSWORD = "masterPassword";
    public static final String PREFS_NAME_ = "password_manager";
    public static final String PWD_MASTER_KEY = "key";
    public static SharedPreferences.Editor mEditor;
    public static SharedPreferences mPrefs;

    public static void setMasterPassword(Context context, String password) {
        mEditor = context.getSharedPreferences(PREFS_NAME_, Context.MODE_PRIVATE).edit();
        mEditor.putString(PWD_MASTER_PASSWORD, password);
        mEditor.commit();
    }

    public static String getMasterPassword(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME_, Context.MODE_PRIVATE);
        // The null default lets a caller tell a password that was never set from one saved as an
        // empty string.
        return mPrefs.getString(PWD_MASTER_PASSWORD, null);
    }

    public static void setMasterKey(Context context, final String masterKey) {
        mEditor = context.getSharedPreferences(PREFS_NAME_, Context.MODE_PRIVATE).edit();
        mEditor.putString(PWD_MASTER_KEY, masterKey);
        mEditor.commit();
    }

    public static String getMasterKey(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME_, Context.MODE_PRIVATE);
        return mPrefs.getString(PWD_MASTER_KEY, null);
    }

}
