package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;

/**
 * Base of the token screens; getPrefs() is the store that keeps the next_token_orders counter.
 */
public class ActivityBase extends AppCompatActivity {

    public SharedPreferences getPrefs() {
        return getSharedPreferences(AdsConstant.PREFS_NAME, MODE_PRIVATE);
    }
}
