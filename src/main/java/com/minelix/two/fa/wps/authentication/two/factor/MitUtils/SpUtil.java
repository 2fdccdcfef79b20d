/*
 * A lazily created singleton over the private "sp_util" preferences. Each call fetches the
 * preferences through MainAuthApplication, so none may run before the application's onCreate.
 * Missing booleans read as false.
 */
package com.minelix.two.fa.wps.authentication.two.factor.MitUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings store (purchase and restore flags, language code and position).
 */
public class SpUtil {

    private static final String PREFS_NAME = "sp_util";
    /**
     * Holds no state of its own; the preferences are looked up on every call.
     */
    private static SpUtil instance;

    public static SpUtil getInstance() {
        if (instance == null) {
            instance = new SpUtil();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MainAuthApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /**
     * apply() queues the disk write, yet reads right after it already return the new value.
     */
    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
