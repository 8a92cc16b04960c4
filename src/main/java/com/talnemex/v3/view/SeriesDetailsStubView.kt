/*
 * Shows a stub details screen for a series. The init block registers header and footer item types
 * on a diff adapter and attaches the adapter to the holder's list with a vertical linear layout.
 * Each renderState call sets the preview image and the toolbar and activity titles from one info
 * object, then replaces the list with a header item and a footer item built from that same object.
 */
package com.talnemex.v3.view

import android.support.v7.widget.LinearLayoutManager

import com.talnemex.difflist.DiffAdapter
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.SeriesDetailsStub
import com.talnemex.v3.holders.StubDetailsHolder
import com.talnemex.v3.items.BaseVodInfo
import com.talnemex.v3.items.SeriesDetailsFooterItem
import com.talnemex.v3.items.SeriesDetailsHeaderItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SeriesDetailsFooterViewHolder
import com.talnemex.v3.viewholders.SeriesDetailsHeaderViewHolder

/**
 * View for series details stub.
 * Gets [StubDetailsHolder] with ui elements and [Router] for navigation
 */
class SeriesDetailsStubView(private val holder: StubDetailsHolder, val router: Router) : MvpView<SeriesDetailsStub.Presenter>(), SeriesDetailsStub.View {
    private val adapter: DiffAdapter

    init {
        adapter = DiffAdapter().apply {
            register(SeriesDetailsHeaderItem::class, R.layout.item_vod_details_header, false, { SeriesDetailsHeaderViewHolder(it) }, null)
            // The footer's trailer callback passes the clicked trailer on to the router's trailer
            // player.
            register(SeriesDetailsFooterItem::class, R.layout.item_series_details_footer, false, { SeriesDetailsFooterViewHolder(it, { trailer -> router.showTrailerPlayer(trailer) }, false) }, null)
        }
        with(holder) {
            list.layoutManager = LinearLayoutManager(list.context)
            list.adapter = adapter
        }
    }

    override fun renderState(state: BaseVodInfo) {
        with(holder.preview) {
            setImageEntity(state.preview)
        }
        holder.toolbar.title = state.name
        holder.activity.title = state.name
        // Both items wrap the same state, so after every render the list holds exactly two rows,
        // with the header first.
        adapter.showItems(listOf(
                SeriesDetailsHeaderItem(state),
                SeriesDetailsFooterItem(state)
        ))
    }
}
