// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing).
package com.android.billingclient.api;

/** What a purchase flow is for: a store product id (SKU) and its kind. */
public class BillingFlowParams {
    private String sku;
    private String skuType;

    private BillingFlowParams() {
    }

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(@BillingClient.SkuType String type) {
            params.skuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
