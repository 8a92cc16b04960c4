package com.talnemex.v3.contracts

import com.talnemex.tv.guide.core.data.TvGuideState
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortChannelItem
import java.util.Date

object TvGuide {
    interface View {
        fun showState(mayOfflineState: MayOfflineState<TvGuideState<ShortChannelItem, ProgramEventItem>>)
    }

    interface Presenter {
        /** The first (inclusive) and last (exclusive) positions of the channels on screen. */
        fun onScrollChannels(firstVisiblePosition: Int, lastVisiblePosition: Int)

        fun onScrollChannelsIdleStateChanged(idle: Boolean)

        /** A channel row was scrolled so that this event is first. */
        fun onChannelScrollToEvent(event: ProgramEventItem)

        fun onTimelineScrollTo(time: Date)

        fun onTimelineScrollIdleStateChanged(idle: Boolean)
    }
}
