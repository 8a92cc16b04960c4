/*
 * Shows the details of a stub movie: the preview image and titles are set directly, and a list
 * below holds a header item and a footer item drawn by a DiffAdapter. Bookmark taps in the header
 * go to the presenter, and trailer taps in the footer go to the router. The adapter's item types
 * are registered when it is created, and init then attaches it to the list.
 */
package com.talnemex.v3.view

import android.support.v7.widget.LinearLayoutManager
import com.talnemex.difflist.DiffAdapter
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.MovieDetailsStub
import com.talnemex.v3.holders.StubDetailsHolder
import com.talnemex.v3.items.MovieDetailsFooterItem
import com.talnemex.v3.items.MovieDetailsHeaderItem
import com.talnemex.v3.items.MovieDetailsStubItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MovieDetailsFooterViewHolder
import com.talnemex.v3.viewholders.MovieDetailsHeaderViewHolder

class MovieDetailsStubView(
        private val holder: StubDetailsHolder,
        private val router: Router
) : MvpView<MovieDetailsStub.Presenter>(), MovieDetailsStub.View {
    private val adapter = DiffAdapter().apply {
        register<MovieDetailsHeaderItem>(R.layout.item_vod_details_header, false, {
            // The presenter is read when a button is tapped, so a missing presenter makes the tap
            // do nothing.
            MovieDetailsHeaderViewHolder(it,
                    onAddToBookmarks = { presenter?.addToBookmarks() },
                    onRemoveFromBookmarks = { presenter?.removeFromBookmarks() })
        })
        register<MovieDetailsFooterItem>(R.layout.item_movie_details_footer, false, {
            MovieDetailsFooterViewHolder(it, onTrailerClicked = { trailer ->
                router.showTrailerPlayer(trailer)
            })
        })
    }

    init {
        holder.list.apply {
            layoutManager = LinearLayoutManager(context)
            // The label is needed because inside apply a bare adapter would mean the list's own
            // adapter property.
            adapter = this@MovieDetailsStubView.adapter
        }
    }

    override fun renderState(state: MovieDetailsStubItem) {
        holder.preview.setImageEntity(state.info.preview)
        holder.toolbar.title = state.info.name
        holder.activity.title = state.info.name

        // The list always has exactly two items: the header takes the whole state and the footer
        // takes only its info.
        adapter.showItems(listOf(
                MovieDetailsHeaderItem(state),
                MovieDetailsFooterItem(state.info)
        ))
    }
}
