/*
 * A function object that wraps each ShortChannelItem in an OnAirChannelItem, so it can be passed
 * straight to map calls.
 */
package com.talnemex.v3.interactors.channels

import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ShortChannelItem

internal object OnAirChannelMapper : (ShortChannelItem) -> OnAirChannelItem {
    override fun invoke(channel: ShortChannelItem) = OnAirChannelItem(channel)
}
