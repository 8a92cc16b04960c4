/*
 * Describes a related-content screen where the view redraws from one State and the presenter is
 * told when related-list scrolling nears its end.
 */
package com.talnemex.v3.contract

import com.talnemex.difflist.WithId
import com.talnemex.v3.items.ShortEpisodeItem

object RelatedContent {
    /**
     * Every field has a default, so State() is empty with nothing current.
     */
    data class State(
        val items: List<WithId> = emptyList(),
        val currentItemId: String? = null,
        val nextEpisode: ShortEpisodeItem? = null
    )

    interface View {
        fun renderState(state: State)
    }

    interface Presenter {
        fun onRelatedScrollNearToEnd()
    }
}
