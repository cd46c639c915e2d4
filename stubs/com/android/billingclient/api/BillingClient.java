// Stand-in for Play Billing: answers unpaid; products are only those a test sets.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static List<SkuDetails> testProducts = new ArrayList<>();
    private final PurchasesUpdatedListener listener;

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The products querySkuDetailsAsync knows; for tests. */
    public static void setTestProducts(List<SkuDetails> products) {
        testProducts = products;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Answers at once with the known products among the asked ids. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : testProducts) {
            if (params.skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /** The flow opens, then the purchase fails with BILLING_UNAVAILABLE through the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                "billing unavailable: " + params.skuDetails.getSku()), null);
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** No purchases are ever made here. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
