/*
 * Asks the user, through a dialog naming the product, to confirm cancelling a subscription, and
 * returns the answer as an Rx Single.
 */
package com.talnemex.v3.view

import android.app.Activity
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.RxPhoneUtils
import com.talnemex.v3.contract.UnsubscribeFlow
import com.talnemex.v3.items.SubscriptionItem
import rx.Single

class UnsubscribeFlowView(private val activity: Activity) : MvpView<UnsubscribeFlow.Presenter>(), UnsubscribeFlow.View {
    /**
     * The !! throws if the ViewContext has no activity.
     */
    constructor(context: ViewContext) : this(context.activity!!)

    override fun showUnsubscribeDialog(subscription: SubscriptionItem): Single<Boolean>? =
            RxPhoneUtils.isAllowedDialog(activity, "", activity.getString(R.string.unsubscribe_question, subscription.product.name)).toSingle()
}
