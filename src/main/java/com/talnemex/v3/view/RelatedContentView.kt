/*
 * Binds the player's related-content panel, which is a vertical list of episodes, on-air channels
 * and catch-up events plus a separate next-episode card, to the presenter's state. renderState
 * stores each incoming state, wraps every item with a flag marking the current one, and publishes
 * two availability flags to the player controller. That stored state also drives the next-episode
 * card click and the player's next and previous actions. Those actions step through the item list
 * in a circle and reuse the row click callbacks. Scrolling near the end of the list notifies the
 * presenter.
 */
package com.talnemex.v3.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.RelatedContent
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.ItemWithSelection
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.viewholders.RelatedChannelViewHolder
import com.talnemex.v3.viewholders.RelatedEpisodeViewHolder
import com.talnemex.v3.viewholders.RelatedEventViewHolder
import com.talnemex.viewmodel.player.PlayerController
import com.talnemex.widgets.BaseImageView
import kotlin.reflect.KClass

/**
 * View for displaying related content in player
 *
 * @onChannelClick callback called when channel is clicked
 * @playerController player controller
 */
class RelatedContentView(
    rootView: View,
    private val playerController: PlayerController,
    private val onChannelClick: (ShortChannelItem) -> Unit,
    private val onEventClick: (ProgramEventItem) -> Unit,
    private val onEpisodeClick: (ShortEpisodeItem) -> Unit
) : MvpView<RelatedContent.Presenter>(), RelatedContent.View {

    private val nextEpisodePreview = rootView.findViewById<BaseImageView>(R.id.nextEpisodePreview)
    private val nextEpisodeTitle = rootView.findViewById<TextView>(R.id.nextEpisodeTitle)
    private val nextEpisodeSubtitle = rootView.findViewById<TextView>(R.id.nextEpisodeSubtitle)
    private val nextEpisodeLayout = rootView.findViewById<LinearLayout>(R.id.nextEpisodeLayout)
    private val relatedContentList = rootView.findViewById<RecyclerView>(R.id.relatedContentList)
    /**
     * Each registration ties one wrapped item type to a row layout and a holder.
     */
    private val adapter: DiffAdapter =
        DiffAdapter().apply {
            registerSelectable<EpisodeInSeriesItem>(R.layout.item_related_episode) {
                RelatedEpisodeViewHolder(it, onEpisodeClick)
            }
            registerSelectable<OnAirChannelItem>(R.layout.item_related_channel) {
                // The channel row returns the on-air wrapper, and only its channel is passed to
                // the callback.
                RelatedChannelViewHolder(it) { item -> onChannelClick(item.channel) }
            }
            registerSelectable<ProgramEventItem>(R.layout.item_related_catchup) {
                RelatedEventViewHolder(it) {event ->
                    onEventClick(event)
                }
            }
        }

    /**
     * Read by the click and switch lambdas when they run, so they always act on the most recently
     * rendered state.
     */
    private var lastState: RelatedContent.State = RelatedContent.State()

    /**
     * Generics are erased, so every ItemWithSelection shares one KClass and the cast only
     * satisfies register's signature. The predicate below is what picks the holder, by looking at
     * the wrapped item's runtime class.
     */
    private inline fun <reified T : WithId> DiffAdapter.registerSelectable(
        layoutRes: Int,
        noinline createHolder: (View) -> TypedViewHolder<ItemWithSelection<T>>
    ) {
        val getItem: (ItemWithSelection<*>) -> WithId = { it.item }
        // Matches only selection wrappers whose item is exactly of type T
        @Suppress("UNCHECKED_CAST")
        register(
            ItemWithSelection::class as KClass<ItemWithSelection<T>>,
            layoutRes,
            false,
            createHolder
        ) {
            // This compares exact classes rather than using is, so a subclass of T does not match
            // this registration.
            getItem(it).javaClass == T::class.java
        }
    }

    init {
        nextEpisodeLayout.setOnClickListener {
            lastState.nextEpisode?.let(onEpisodeClick)
        }

        relatedContentList.layoutManager = LinearLayoutManager(
            relatedContentList.context, LinearLayoutManager.VERTICAL, false
        )
        relatedContentList.adapter = adapter
        relatedContentList.addOnEndReachedListener {
            presenter?.onRelatedScrollNearToEnd()
        }

        // The player's next and previous actions walk the related list in the order it is
        // displayed.
        playerController.content.setSwitchToNextContent {
            switchToContentWithIndexOffset(1)
        }
        playerController.content.setSwitchToPreviousContent {
            switchToContentWithIndexOffset(-1)
        }
    }

    /**
     * Finds the current item's index, applies the offset and wraps once past either end. For
     * example, with 3 items and the current item at index 2, an offset of +1 gives 3, which wraps
     * to 0. With the current item at 0, an offset of -1 gives -1, which wraps to 2. If the current
     * id is absent, indexOfFirst gives -1, so next picks the first item and previous picks the
     * last. On an empty list, getOrNull yields null and nothing is dispatched.
     */
    private fun switchToContentWithIndexOffset(indexOffset: Int) {
        val currentItemPosition =
            lastState.items.indexOfFirst { it.id == lastState.currentItemId }
        val newItemPosition =
            (currentItemPosition + indexOffset).let {
                if (it < 0) lastState.items.size - 1 else if (it >= lastState.items.size) 0 else it
            }
        // An item of any other type matches no branch and is ignored.
        when (val relatedItem = lastState.items.getOrNull(newItemPosition)) {
            is OnAirChannelItem -> onChannelClick(relatedItem.channel)
            is ProgramEventItem -> onEventClick(relatedItem)
            is EpisodeInSeriesItem -> onEpisodeClick(relatedItem.episode)
        }
    }

    override fun renderState(state: RelatedContent.State) {
        lastState = state
        // The selection flag is derived from currentItemId on every render, so the highlight
        // follows the state.
        adapter.showItems(state.items.map { data: WithId ->
            ItemWithSelection(
                data,
                data.id == state.currentItemId
            )
        })

        // The card views are written only when a next episode exists. When there is none, that is
        // reported through the flag below.
        state.nextEpisode?.let {
            nextEpisodePreview.setImageEntity(it.preview)
            nextEpisodeTitle.text = it.name
            nextEpisodeSubtitle.text = it.numberLabel(nextEpisodeSubtitle.context)
        }

        // Both flags are recomputed on each render so the player controller matches the latest
        // state.
        playerController.content.nextEpisodeAvailable.set(state.nextEpisode != null)
        playerController.content.relatedContentAvailable.set(state.items.isNotEmpty())
    }
}
