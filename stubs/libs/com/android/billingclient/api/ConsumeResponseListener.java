// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing).
package com.android.billingclient.api;

/** Told of the outcome of BillingClient.consumeAsync. */
public interface ConsumeResponseListener {
    void onConsumeResponse(@BillingClient.BillingResponse int responseCode, String purchaseToken);
}
