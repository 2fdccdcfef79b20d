// Stand-in for the Play Billing client, which no registry serves: unpaid, with no purchases and no product details.
package com.android.billingclient.api;

public class ProductDetails {
    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static class OneTimePurchaseOfferDetails {
        private String formattedPrice;

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
