/*
 * Drives the player's bandwidth UI: a progress widget marking the current bandwidth, a list for
 * choosing one, and a low-connection notice. The presenter stores the latest BandwidthState
 * through setBandwithState. Tapping the toolbar selector, or a presenter call, then builds the
 * list from that stored state. Picking an item reports it to the presenter and closes the list.
 * Showing the notice hides the list, and opening the list hides the notice.
 */
package com.talnemex.v3.view

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.inflate
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.RecycleAdapterImpl
import com.talnemex.v3.contract.PlaybackBandwidth
import com.talnemex.widgets.BandwidthProgress
import com.talnemex.widgets.PlayerToolbarHolder

class PlaybackBandwidthView(
        private val toolbar: PlayerToolbarHolder,
        private val bandwithContainer: ViewGroup,
        private val bandwithList: RecyclerView,
        private val bandwithProgress: BandwidthProgress,
        private val audioModeContainer: ViewGroup,
        private val audioModeText: TextView) : MvpView<PlaybackBandwidth.Presenter>(), PlaybackBandwidth.View {

    /**
     * Stays null until setBandwithState runs, and while it is null the selection list cannot be
     * opened.
     */
    private var state: PlaybackBandwidth.BandwidthState? = null

    init {
        toolbar.bandwidthSelect.addOnClickListener {
            showBandwidthSelection()
        }
    }

    override fun showBufferingState(baudrate: Int, isAuto: Boolean) {
        val lowConnectionStr = resources.getString(R.string.low_connection)
        // When automatic selection is off, a recommendation to switch to auto follows the
        // low-connection text.
        val text = if (!isAuto)
            "$lowConnectionStr ${resources.getString(R.string.recommend_switch_to_auto)}"
        else
            lowConnectionStr

        bandwithContainer.setVisible(false)
        audioModeContainer.setVisible(true)
        audioModeText.text = text
    }

    override fun hideBufferingState() {
        audioModeContainer.setVisible(false)
    }

    /**
     * With no stored state, this only hides the notice and does not show the list.
     */
    override fun showBandwidthSelection() {
        state?.let {
            showBandwidthSelection(it.bandwidths, it.selected)
            bandwithContainer.setVisible(true)
        }
        audioModeContainer.setVisible(false)
    }

    override fun setBandwithState(state: PlaybackBandwidth.BandwidthState) {
        this.state = state
        updateCurrentBandwidth(state.bandwidths, state.current)
        // The selector is shown only when there is more than one bandwidth to choose from.
        toolbar.bandwidthSelect.setVisible(state.bandwidths.size > 1)
    }

    /**
     * Builds a new adapter on each call and marks the row equal to selected as selected.
     */
    fun showBandwidthSelection(bandwidths: List<PlaybackBandwidth.BandwidthItem>, selected: PlaybackBandwidth.BandwidthItem?) {
        bandwithList.adapter = RecycleAdapterImpl(
                bandwidths,
                { inflate(R.layout.player_bandwidth_item) },
                { view, item ->
                    val textView = view as TextView
                    textView.text = item.name
                    textView.isSelected = item == selected
                    // A tap reports the item to the presenter, if one is attached, and always
                    // hides the list.
                    view.setOnClickListener {
                        presenter?.selectBandwidth(item)
                        bandwithContainer.setVisible(false)
                    }
                }
        )
    }

    fun updateCurrentBandwidth(bandwidths: List<PlaybackBandwidth.BandwidthItem>, current: PlaybackBandwidth.BandwidthItem?) {
        bandwithProgress.setItemsCount(bandwidths.size)
        var selection = -1
        // Finds the first item equal to current. With [low, mid, high] and current mid, the widget
        // gets 3 items and selection 1. A null or absent current leaves selection at -1.
        for ((index, bandwidth) in bandwidths.withIndex()) {
            if (bandwidth == current) {
                selection = index
                break
            }
        }
        bandwithProgress.selectItem(selection)
    }
}
