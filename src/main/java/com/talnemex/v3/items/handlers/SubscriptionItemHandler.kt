package com.talnemex.v3.items.handlers

import com.talnemex.v3.items.SubscriptionItem

/**
 * Clicks on a subscription row: the row opens its product, the button cancels it.
 */
interface SubscriptionItemHandler {
    fun onSubscriptionClick(item: SubscriptionItem)
    fun onUnsubscribeClick(item: SubscriptionItem)
}
