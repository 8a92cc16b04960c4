/*
 * Renders the featured product details screen inside an already laid-out activity and forwards
 * user actions to the presenter. Views are looked up once at construction, and each presenter call
 * to showState redraws the toolbars, the optional banner and a DiffAdapter-backed list from a
 * single FeaturedProductDetailsItem. Plan taps start the payment flow and subscription taps
 * request unsubscribing, both through the presenter. The postponed enter transition starts either
 * when the banner image has loaded or immediately when the item has no banner.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.os.Build
import android.support.design.widget.AppBarLayout
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.FeaturedProductDetails
import com.talnemex.v3.holders.FeaturedProductBannerHolder
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.FeaturedProductDescriptionItem
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.FeaturedProductFooterItem
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PendingPaymentPlan
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.PaymentErrorViewHolder
import com.talnemex.v3.viewholders.PendingPlanViewHolder
import com.talnemex.v3.viewholders.PlanViewHolder
import com.talnemex.v3.viewholders.ProductDescriptionViewHolder
import com.talnemex.v3.viewholders.ProductFooterViewHolder
import com.talnemex.v3.viewholders.SegmentViewHolder
import com.talnemex.v3.viewholders.SubscriptionViewHolder
import com.talnemex.v3.viewholders.TextHeaderViewHolder
import com.talnemex.widgets.AppCompatProgressBar
import com.talnemex.widgets.StatusBarStub

class FeaturedProductDetailsView(private val activity: Activity, private val router: Router) : MvpView<FeaturedProductDetails.Presenter>(), FeaturedProductDetails.View {
    override val unsubscribeFlowView = UnsubscribeFlowView(activity)
    override val paymentFlowView = PaymentFlowView(activity)

    /**
     * These lookups run during construction, so the activity's content view must already be set
     * when this object is created.
     */
    private val list = activity.findViewById<RecyclerView>(R.id.list)
    private val toolbarForBanner = activity.findViewById<Toolbar>(R.id.toolbarForBanner)
    private val toolbarNoBanner = activity.findViewById<Toolbar>(R.id.toolbarNoBanner)
    private val offlineLabel = activity.findViewById<TextView>(R.id.offlineLabel)
    private val bannerRoot = activity.findViewById<FrameLayout>(R.id.bannerRoot)
    internal val statusBarStubExpanded = activity.findViewById<StatusBarStub>(R.id.statusBarStubExpanded)
    private val statusBarStubCollapsed = activity.findViewById<StatusBarStub>(R.id.statusBarStubCollapsed)
    private val appBar = activity.findViewById<AppBarLayout>(R.id.appBar)
    private val loadingIndicator = activity.findViewById<AppCompatProgressBar>(R.id.loadingIndicator)

    // The enter transition waits until the banner image is loaded
    private val bannerHolder = FeaturedProductBannerHolder(bannerRoot) { _ ->
        ActivityCompat.startPostponedEnterTransition(activity)
    }

    /**
     * Each item class is bound to a layout and a holder factory. The click callbacks use
     * presenter?. so a tap made while no presenter is attached does nothing.
     */
    private val adapter = DiffAdapter().apply {
        register(FeaturedProductDescriptionItem::class, R.layout.item_featured_product_description, false, { ProductDescriptionViewHolder(it) }, null)
        register(FeaturedProductFooterItem::class, R.layout.item_featured_product_footer, false, { ProductFooterViewHolder(it) }, null)
        register(ContentByProductSegment::class, R.layout.item_collection, true, {
            SegmentViewHolder<ContentByProductSegment>(it, router) { segment -> router.showProductContent(segment) }
        }, null)
        register(PlanItem::class, R.layout.item_product_details_plan, false, { PlanViewHolder(it) { plan -> presenter?.startPaymentFlow(plan) } }, null)
        register(SubscriptionItem::class, R.layout.item_product_details_subscription, false, { SubscriptionViewHolder(it) { subscription -> presenter?.unsubscribe(subscription) } }, null)
        register(PendingPaymentPlan::class, R.layout.item_product_details_pending_plan, false, { PendingPlanViewHolder(it) }, null)
        register(PaymentStatus.Error::class, R.layout.item_payment_error, false, { PaymentErrorViewHolder(it) }, null)
        register(HeaderItem::class, R.layout.item_hint_message, false, { TextHeaderViewHolder(it) }, null)
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This lets content draw under the status bar, and the two StatusBarStub views cover
            // that area instead.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Fade in the collapsed status bar stub as the banner collapses
        appBar.addOnOffsetChangedListener { _, verticalOffset ->
            val collapseRange = -bannerRoot.height + toolbarForBanner.height

            // verticalOffset is 0 when the bar is fully expanded and turns negative as it
            // collapses, and collapseRange is also negative. With a 600 px banner and a 150 px
            // toolbar the range is -450, so an offset of -225 gives alpha 0.5, and -450 or lower
            // gives 1 because of the minOf cap.
            statusBarStubCollapsed.alpha = minOf(verticalOffset.toFloat() / collapseRange, 1f)
        }
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter

        toolbarForBanner.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbarNoBanner.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbarForBanner.setNavigationOnClickListener { activity.onBackPressed() }
        toolbarNoBanner.setNavigationOnClickListener { activity.onBackPressed() }
    }

    override fun showState(state: MayOfflineState<FeaturedProductDetailsItem?>) {
        // The offline label shows only when offline with no data to display, so cached content
        // appears without it. Any incoming state hides the loading indicator, and a null state
        // leaves the previously shown content as it was.
        offlineLabel.setVisible(state.isOffline && state.state == null)
        loadingIndicator.setVisible(false)
        state.state?.let { showStateInternal(it) }
    }

    /**
     * The list order is fixed: description, payment error, subscription, pending plan, plans,
     * content segments, footer. listOfNotNull drops whichever single entries are null.
     */
    private fun showStateInternal(item: FeaturedProductDetailsItem) {
        toolbarForBanner.title = item.description.name
        toolbarNoBanner.title = item.description.name

        val banner = item.banner
        // With a banner the collapsing app bar is used, and without one it is hidden and the plain
        // toolbar is shown instead.
        if (banner != null) {
            bannerHolder.show(banner)
        }
        appBar.setVisible(banner != null)
        toolbarNoBanner.setVisible(banner == null)

        // Plans are offered only when there is neither a subscription nor a pending plan
        adapter.showItems(listOfNotNull(
                item.description,
                item.paymentError,
                item.subscription,
                item.pendingPlan,
                *(if (item.subscription != null || item.pendingPlan != null) null else item.plans.plans)?.toTypedArray() ?: emptyArray<PlanItem>(),
                *item.content.toTypedArray(),
                item.description.footer))

        // With no banner there is no image load to wait for, so the transition starts here. With a
        // banner, the bannerHolder callback starts it after the image loads.
        if (banner == null) ActivityCompat.startPostponedEnterTransition(activity)
    }
}
