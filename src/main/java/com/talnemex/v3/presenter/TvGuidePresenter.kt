/*
 * Feeds the TV guide view from one state interactor built over the shared events cache. That
 * interactor converts raw events into program items dated against the NTP-based current time. Its
 * state is observed through a wrapper that keeps observing while offline. The channel list source
 * is supplied later through setChannelsInteractor, and scroll and timeline callbacks from the view
 * are forwarded to the same interactor.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.Ntp
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.smartphone.R
import com.talnemex.tv.guide.core.ObserveTvGuideStateInteractor
import com.talnemex.v3.contracts.TvGuide
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.interactors.events.LoadEventsInteractor
import com.talnemex.v3.interactors.offline.KeepObservingWhenOfflineInteractor
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortChannelItem
import java.util.Date

class TvGuidePresenter : MvpPresenter<TvGuide.View>(), TvGuide.Presenter {
    private val ntp: Ntp = Ntp.getInstance(applicationContext)

    private val tvGuideStateInteractor = ObserveTvGuideStateInteractor(
        tvGuideDataSource = EventsManager.cache,
        convertRawEventsToProgramEvents = { channel, rawEvents ->
            val currentTime = ntp.currentTimeMillis
            val currentDate = Date(currentTime)
            rawEvents.map {
                ProgramEventItem.fromRaw(
                    raw = it,
                    channel = channel,
                    now = currentDate
                )
            }
        },
        loadEventsInteractor = LoadEventsInteractor(),
        epgDaysBackward = resources.getInteger(R.integer.epg_page_days_backward),
        epgDaysForward = resources.getInteger(R.integer.epg_page_days_forward)
    )

    private val observeState =
        KeepObservingWhenOfflineInteractor(tvGuideStateInteractor)

    /**
     * TvGuidePagePresenter calls this each time its filters or favorites change, replacing the
     * channel source the state interactor uses.
     */
    fun setChannelsInteractor(interactor: ObservableInteractor<ItemsListState<ShortChannelItem>, in NoParams>) {
        tvGuideStateInteractor.setChannelsListItemsStateInteractor(interactor)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        observeState { view?.showState(it) }
    }

    override fun onScrollChannelsIdleStateChanged(idle: Boolean) {
        tvGuideStateInteractor.onScrollStateChanged(idle)
    }

    override fun onScrollChannels(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        tvGuideStateInteractor.onScroll(firstVisiblePosition, lastVisiblePosition)
    }

    override fun onChannelScrollToEvent(event: ProgramEventItem) {
        // Only the event's start time is forwarded.
        tvGuideStateInteractor.onChannelScrolledToEvent(event.startAt)
    }

    override fun onTimelineScrollTo(time: Date) {
        tvGuideStateInteractor.onTimelineScrolledTo(time)
    }

    override fun onTimelineScrollIdleStateChanged(idle: Boolean) {
        tvGuideStateInteractor.onTimelineScrollStateChanged(idle)
    }
}
