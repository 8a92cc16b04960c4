/*
 * Shows a vertical list of blocks that switches between loading, offline and content states. The
 * outer adapter renders vote offers and match segments, and each segment holds its own nested
 * adapter of match cards. Vote and reminder clicks go to the presenter when one is attached, while
 * opening a match or a competition's full list goes straight through the router. The presenter
 * pushes each state through renderState, which toggles the indicators and hands the new items to
 * the adapter.
 */
package com.talnemex.v3.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.contract.BlocksPage
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MatchesSegmentItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MatchInfoViewHolder
import com.talnemex.v3.viewholders.SegmentViewHolder
import com.talnemex.v3.viewholders.VoteViewHolder

/**
 * 'Segments page' view. Works with segments list in a MVP standard
 *
 */
class BlocksPageView(
        private val list: RecyclerView,
        private val loadingIndicator: View,
        private val offlineLabel: View,
        override val router: Router
) : MvpView<BlocksPage.Presenter>(), BlocksPage.View {

    /**
     * Starts from the shared segments adapter built with the router, then registers two more item
     * types on it.
     */
    private val adapter = DiffAdapterUtils.createSegmentsAdapter(router).apply {
        register(VoteOfferItem::class, R.layout.item_vote_offer, false,
                {
                    VoteViewHolder(
                            itemView = it,
                            doOnPositiveVote = { presenter?.onPositiveVoteClick(it) },
                            doOnNegativeVote = { presenter?.onNegativeVoteClick(it) }
                    )
                })

        register(MatchesSegmentItem::class, R.layout.item_collection, true,
                {
                    SegmentViewHolder(
                            itemView = it,
                            router = router,
                            segmentAdapter = DiffAdapter().apply {
                                register(MatchInfoItem::class, R.layout.item_match_card_horizontal, false,
                                        {
                                            MatchInfoViewHolder(
                                                    itemView = it,
                                                    doOnReminderClicked = { presenter?.toggleReminder(it) },
                                                    doOnOpenMatch = { router.showMatch(it.id) }
                                            )
                                        })

                            },
                            showAllAction = { router.showCompetitionMatchesList(it.competitionId) }
                    )
                })
    }

    private val layoutManager = LinearLayoutManager(list.context)

    /**
     * The layout manager is set once here, but the adapter is attached only on the first
     * renderState call.
     */
    init {
        list.disableDefaultChangeAnimation()
        list.layoutManager = layoutManager
    }

    override fun renderState(state: MayOfflineOrLoading<List<Any>>) {
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)

        (state as? MayOfflineOrLoading.Content)?.content.orEmpty().let { adapter.showItems(it) }
        // Attaches the adapter after it already holds the first items; later calls find it
        // attached and only pass new items to showItems.
        if (list.adapter !== adapter)
            list.adapter = adapter
    }

}
