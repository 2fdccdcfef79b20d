/*
 * Sets up process-wide singletons in onCreate: the static instance used by helpers, an Otto bus,
 * Dexter and Firebase Analytics. It then starts an asynchronous billing lookup. When billing setup
 * and the query both succeed, productLifeTimeDetailsList is replaced with the returned details;
 * until then, or on any failure, it stays empty. The Volley queue is built on the first
 * addToRequestQueue call.
 */
package com.minelix.two.fa.wps.authentication.two.factor.MitUtils;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.squareup.otto.Bus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The application: holds the event bus, the request queue and analytics, and loads the product
 * details of the lifetime purchase that the purchase screen shows the price from.
 */
public class MainAuthApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null if called earlier.
     */
    private static MainAuthApplication instance;
    private static Bus bus;
    /**
     * Reassigned as a whole and never changed in place here, so a reader holds either the old list
     * or the new one.
     */
    public static List<ProductDetails> productLifeTimeDetailsList = new ArrayList<>();

    private RequestQueue requestQueue;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // One bus per process; every poster and subscriber has to reach it through getBus.
        bus = new Bus();
        Dexter.initialize(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        loadLifeTimeProductDetails();
    }

    public static MainAuthApplication getInstance() {
        return instance;
    }

    public static Bus getBus() {
        return bus;
    }

    public void LogFirebaseEvent(String screenId, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_id", screenId);
        bundle.putString("screen_name", screenName);
        firebaseAnalytics.logEvent("screen_open", bundle);
    }

    public void clickLogFirebaseEvent(String clickId, String screenName, String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("click_id", clickId);
        bundle.putString("screen_name", screenName);
        bundle.putString("event_name", eventName);
        firebaseAnalytics.logEvent("button_click", bundle);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Created on first use and reused for all later requests.
        if (requestQueue == null) {
            // Volley.newRequestQueue is not used: it needs a platform HTTP client that newer
            // Android versions no longer ship.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // Without start() the queue's dispatcher threads never run, and added requests would
            // sit unsent.
            requestQueue.start();
        }
        requestQueue.add(request);
    }

    private void loadLifeTimeProductDetails() {
        BillingClient billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener((billingResult, list) -> {

                }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // On a failed setup the method returns, and the list stays as it was.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                // Asks for one one-time ("inapp") product whose id is the PURCHASE_ID string
                // resource.
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(getString(R.string.PURCHASE_ID))
                                .setProductType("inapp")
                                .build()))
                        .build();
                billingClient.queryProductDetailsAsync(params, (billingResult1, list) -> {
                    // The result is copied into a new list, so later changes to the library's list
                    // do not reach the shared field.
                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        productLifeTimeDetailsList = new ArrayList<>(list);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }
}
