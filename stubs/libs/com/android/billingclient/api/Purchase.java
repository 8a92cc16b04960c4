// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing).
package com.android.billingclient.api;

import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A purchase as the store reports it: its JSON and the store's signature of it. */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return parsedJson.optString("orderId");
    }

    public String getPackageName() {
        return parsedJson.optString("packageName");
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public long getPurchaseTime() {
        return parsedJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    public boolean isAutoRenewing() {
        return parsedJson.optBoolean("autoRenewing");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /** The answer of BillingClient.queryPurchases. */
    public static class PurchasesResult {
        private final int responseCode;
        @Nullable
        private final List<Purchase> purchasesList;

        PurchasesResult(@BillingClient.BillingResponse int responseCode, @Nullable List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        @BillingClient.BillingResponse
        public int getResponseCode() {
            return responseCode;
        }

        @Nullable
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
