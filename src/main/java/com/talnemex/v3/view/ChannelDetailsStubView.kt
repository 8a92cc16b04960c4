/*
 * Shows a placeholder channel-details screen. renderState copies the item's preview image and name
 * into the holder's preview, toolbar and activity title, then replaces the list with a header row
 * and a footer row built from the same state. The header's favorite callbacks forward to the
 * presenter; while it is null, taps do nothing.
 */
package com.talnemex.v3.view

import android.support.v7.widget.LinearLayoutManager

import com.talnemex.difflist.DiffAdapter
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChannelDetailsStub
import com.talnemex.v3.holders.StubDetailsHolder
import com.talnemex.v3.items.ChannelDetailsFooterItem
import com.talnemex.v3.items.ChannelDetailsHeaderItem
import com.talnemex.v3.items.ChannelDetailsStubItem
import com.talnemex.v3.viewholders.ChannelDetailsFooterViewHolder
import com.talnemex.v3.viewholders.ChannelDetailsHeaderViewHolder

class ChannelDetailsStubView(private val holder: StubDetailsHolder) : MvpView<ChannelDetailsStub.Presenter>(),
    ChannelDetailsStub.View {
    private val adapter = DiffAdapter().apply {
        // Each registration pairs an item type with its layout and a view holder factory. The
        // header's two lambdas handle adding to and removing from favorites.
        register<ChannelDetailsHeaderItem>(R.layout.item_channel_details_header) {
            ChannelDetailsHeaderViewHolder(
                it,
                { presenter?.addToFavorites() },
                { presenter?.removeFromFavorites() })
        }

        register<ChannelDetailsFooterItem>(R.layout.item_channel_details_footer) { ChannelDetailsFooterViewHolder(it, false) }
    }

    init {
        holder.list.layoutManager = LinearLayoutManager(holder.list.context)
        holder.list.adapter = adapter
    }

    override fun renderState(state: ChannelDetailsStubItem) {
        holder.preview.setImageEntity(state.info.preview)
        holder.toolbar.title = state.info.name
        holder.activity.title = state.info.name
        // Every render replaces the whole list with exactly two rows, header first and footer
        // second.
        adapter.showItems(listOf(ChannelDetailsHeaderItem(state), ChannelDetailsFooterItem(state.info)))
    }
}
