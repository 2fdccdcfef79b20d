package com.minelix.two.fa.wps.authentication.two.factor.MitUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.R;

/**
 * Opens the store page, the share sheet, the privacy policy and the developer's other apps.
 */
public class PlayStoreGo {

    /**
     * Prefix of the web store page; the package name is appended to it.
     */
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static void onClickRateUs(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            openUrl(context, PLAY_STORE_URL + context.getPackageName());
        }
    }

    public static void onClickShare(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The shared text is the app name, a newline, then the web store link for this package.
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + "\n" + PLAY_STORE_URL + context.getPackageName());
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_with_friends)));
    }

    public static void onClickPrivacy(Context context) {
        openUrl(context, context.getString(R.string.privacy_url));
    }

    public static void onClickMoreApps(Context context) {
        openUrl(context, AdsConstant.MORE_APP_LINK);
    }

    private static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
