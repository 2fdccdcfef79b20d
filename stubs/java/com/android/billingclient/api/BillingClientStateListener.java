// Stand-in for the Play Billing client, which no registry serves: unpaid, with no purchases and no product details.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
