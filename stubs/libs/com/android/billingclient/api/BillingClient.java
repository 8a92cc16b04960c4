// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;

/**
 * Client of the store's billing service. This stand-in has no store behind it: the service
 * connects, holds no purchases, and every purchase flow ends without a purchase (the item is
 * unavailable), so nothing is ever paid through it. Callbacks arrive on the main thread, as the
 * library's do.
 */
public class BillingClient {

    /** Response codes of the billing service. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Kinds of products. */
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(@NonNull Context context, @NonNull PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /** Connects to the service and reports the setup result on the main thread. */
    public void startConnection(@NonNull final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Starts a purchase flow. No store item can be bought here: the flow is answered with
     * ITEM_UNAVAILABLE, both as the result and through the purchases listener, without purchases.
     */
    @BillingResponse
    public int launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null);
            }
        });
        return BillingResponse.ITEM_UNAVAILABLE;
    }

    /** The purchases the user owns: none. */
    @NonNull
    public Purchase.PurchasesResult queryPurchases(@NonNull String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, Collections.<Purchase>emptyList());
    }

    /** Consumes a purchase; the stand-in owns none, so the token is never found. */
    public void consumeAsync(@NonNull final String purchaseToken, @NonNull final ConsumeResponseListener consumeListener) {
        final int response = ready ? BillingResponse.ITEM_NOT_OWNED : BillingResponse.SERVICE_DISCONNECTED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(response, purchaseToken);
            }
        });
    }

    public static final class Builder {
        private final Context context;
        @Nullable
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }
}
