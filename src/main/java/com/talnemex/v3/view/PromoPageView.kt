/*
 * Shows the promo page as a list built by ItemsListView, where each registered item class gets a
 * layout and a factory for its view holder. Vote and banner holders report user actions back to
 * the presenter, while the other holders get the router. Feedback and rating requests from the
 * presenter are passed straight to the router.
 */
package com.talnemex.v3.view

import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.SegmentCollectionFactory
import com.talnemex.utils.SegmentWithBannerViewHolderFactory
import com.talnemex.utils.ShortSegmentViewHolderFactory
import com.talnemex.v3.contract.PromoPage
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.CollectionWithItemsAndBanner
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.BannersListViewHolder
import com.talnemex.v3.viewholders.VoteViewHolder

class PromoPageView(
        private val list: RecyclerView,
        private val loadingIndicator: View,
        private val offlineLabel: View,
        private val router: Router
) : MvpView<PromoPage.Presenter>(), PromoPage.View {

    /**
     * Built while the page view is constructed; the lambdas read presenter only when a click or
     * swipe happens, so they work once a presenter is attached later.
     */
    override val itemsListView = ItemsListView(list, loadingIndicator, offlineLabel, router) {
        // Both vote buttons pass the item's state to the presenter, and clicks are dropped while
        // no presenter is attached.
        register(VoteOfferItem::class, R.layout.item_vote_offer, false, { view ->
            VoteViewHolder(view, { state ->
                presenter?.onPositiveVoteClick(state)
            }, { state ->
                presenter?.onNegativeVoteClick(state)
            })
        }, null)
        // The banners tell the presenter where the user swiped to, so their own scrolling goes on
        // from there.
        register(BannersList::class, R.layout.item_banners_list, true, { view ->
            BannersListViewHolder(view, router) { position -> presenter?.onBannersScrolledTo(position) }
        }, null)
        // Short segments and plain collections share one layout but are bound by different holder
        // factories.
        register(ShortSegmentItem::class, R.layout.item_collection, true, ShortSegmentViewHolderFactory(router), null)
        register(CollectionWithItems::class, R.layout.item_collection, true, SegmentCollectionFactory(router), null)
        // Collections that carry a banner get their own layout and factory.
        register(CollectionWithItemsAndBanner::class, R.layout.item_collection_with_banner, true, SegmentWithBannerViewHolderFactory(router), null)
    }

    /**
     * The router opens both screens, and the view keeps no state for them.
     */
    override fun showFeedback() {
        router.showFeedback()
    }

    override fun showRating() {
        router.showRating()
    }
}
