package com.talnemex.v3.interactors.events

import com.talnemex.utils.Interval
import com.talnemex.v3.dto.ProgramEventDto
import com.talnemex.v3.items.RawEventItem

/**
 * Joins the per-day event lists (as zipped, one list per day) into one list ordered by start,
 * without repeats, and marks the events that fall into a catch-up blackout.
 */
internal fun List<*>.combineDtosAndBlackouts(blackoutIntervals: List<Interval>): List<RawEventItem> =
        flatMap { (it as? List<*>).orEmpty().filterIsInstance<ProgramEventDto>() }
                .distinctBy { it.id }
                .map { RawEventItem.fromDto(it, blackoutIntervals) }
                .sortedBy { it.startAt }
