package com.talnemex.v3.entities.payments

import android.content.Intent
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.utils.TvLocalBroadcastManager

/**
 * Ecommerce analytics of buying: reported through the analytics broadcast, which the enabled
 * trackers send on.
 */
object PaymentAnalytics {
    private const val ACTION_ECOMMERCE = "if_analytics_ecommerce"

    /**
     * The user opened a product to buy it (a product detail view).
     */
    @JvmStatic
    fun showPurchase(productId: String) {
        AnalyticsManager.showProduct(productId)
        TvLocalBroadcastManager.getInstance().sendBroadcast(Intent(ACTION_ECOMMERCE)
                .putExtra("action", "show_purchase")
                .putExtra("&pa", "detail")
                .putExtra("&pr1id", productId))
    }
}
