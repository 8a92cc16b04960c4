/*
 * Contract for choosing playback bandwidth. The view renders a BandwidthState of options, current
 * and selected items, and buffering progress, and the presenter applies the chosen item.
 */
package com.talnemex.v3.contract

object PlaybackBandwidth {
    interface View {
        fun setBandwithState(state: BandwidthState)

        fun showBandwidthSelection()

        fun showBufferingState(baudrate: Int, isAuto: Boolean)

        fun hideBufferingState()
    }

    interface Presenter {
        fun selectBandwidth(bandwidth: PlaybackBandwidth.BandwidthItem)
    }

    data class BandwidthState(
        val bandwidths: List<BandwidthItem> = listOf(),
        val current: BandwidthItem? = null,
        val selected: BandwidthItem? = null
    )

    data class BandwidthItem(
        val id: Int,
        val name: String,
        val isAudio: Boolean,
        val bitrate: Int,
        val auto: Boolean
    ) {
        /**
         * Derived from id alone, so an item with id 0 reports true here whatever auto holds.
         */
        val isAuto: Boolean = id == 0
    }
}
