package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass;

import android.util.Patterns;

public class Utils {

    /**
     * @param url example: "https://www.google.com"
     * @return If URL is valid return true, else returns false.
     */
    public static boolean isValidUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();

    }

}
