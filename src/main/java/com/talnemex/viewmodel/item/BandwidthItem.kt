package com.talnemex.viewmodel.item

import android.databinding.BaseObservable
import android.databinding.Bindable
import com.talnemex.v3.contract.PlaybackBandwidth

/**
 * One row of the player's quality list (player_bandwidth_item) as data binding takes it.
 */
class BandwidthItem(val bandwidth: PlaybackBandwidth.BandwidthItem, selected: Boolean = false) : BaseObservable() {
    val name: String
        @Bindable get() = bandwidth.name

    var selected: Boolean = selected
        @Bindable get
        set(value) {
            field = value
            notifyChange()
        }
}
