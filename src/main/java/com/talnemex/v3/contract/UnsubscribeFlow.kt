/*
 * Describes an unsubscribe contract whose Presenter declares no members.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.SubscriptionItem
import rx.Single

object UnsubscribeFlow {

    interface View {
        /**
         * The returned Single is nullable, so callers must handle null.
         */
        fun showUnsubscribeDialog(subscription: SubscriptionItem): Single<Boolean>?
    }

    interface Presenter
}
