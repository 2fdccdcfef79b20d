/*
 * Reports whether any network is connected or connecting, using the application context from
 * MainAuthApplication.
 */
package com.minelix.two.fa.wps.authentication.two.factor.MitUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) MainAuthApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network yields null, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
