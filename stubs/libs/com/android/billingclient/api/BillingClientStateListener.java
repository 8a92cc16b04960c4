// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing).
package com.android.billingclient.api;

/** Told of the result of BillingClient.startConnection and of a lost connection. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);

    void onBillingServiceDisconnected();
}
