/*
 * Loads one channel's raw events for every day the requested window touches, plus its catchup
 * blackout intervals, and merges them into one list. Once the region uid is known, the per-day
 * requests are zipped together, and a final zip pairs that result with the blackout request.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Api
import com.talnemex.cache.CatchupBlackoutsCache
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.tv.guide.core.data.EventsParams
import com.talnemex.v3.entities.RegionUidCache
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.RawEventItem

import rx.Single
import rx.functions.FuncN

class LoadEventsInteractor : SingleInteractor<List<RawEventItem>, EventsParams> {
    private val api = Api()

    override fun interact(params: EventsParams): Single<List<RawEventItem>> {
        // The first day comes from endsAfter and the last from startsBefore. For example,
        // endsAfter Monday 23:00 and startsBefore Tuesday 01:00 give Monday..Tuesday, which is two
        // requests.
        val startDay = Day.fromTime(params.endsAfter)
        val endDay = Day.fromTime(params.startsBefore)

        val getShortEventsDtos = RegionUidCache.get()
            .flatMap { regionUid ->
                val dtos = (startDay..endDay).toList().map {
                    api.getShortEventsByDay(
                        channelId = params.channelId,
                        day = it.middleOfTheDay,
                        regionUid = regionUid
                    )
                }
                // Results keep day order, and the whole Single fails if any single day request
                // fails.
                Single.zip(dtos, FuncN { results -> results.toList() })
            }

        val getBlackouts = CatchupBlackoutsCache.getBlackoutIntervals(params.channelId)

        return Single.zip(
            getShortEventsDtos, getBlackouts,
            { dtos, blackoutIntervals -> dtos.combineDtosAndBlackouts(blackoutIntervals) }
        )
    }
}
