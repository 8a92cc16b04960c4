package com.talnemex.tv.guide.core.data

import com.talnemex.difflist.WithId

/**
 * The guide's rows, and whether more channels are being loaded.
 */
data class TvGuideState<out TChannel : WithId, out TEvent : WithId>(
        val isLoading: Boolean,
        val items: List<TvGuideChannel<TChannel, TEvent>>
) {
    companion object {
        fun <C : WithId, E : WithId> empty(): TvGuideState<C, E> = TvGuideState(false, emptyList())
    }
}
