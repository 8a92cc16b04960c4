/*
 * Presents one match's highlight items as a segment keyed by the match id.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.lib.R

data class HighligtsSegment(val matchId: String,
                            override val items: List<MatchHighlightItem>): SegmentItem {

    /**
     * The localized name is resolved once, when the object is constructed.
     */
    override val name = TvApplication.getInstance().getString(R.string.best_moments)
    /**
     * Stays false, since nothing in this class sets it.
     */
    override var hasMoreItems = false
        private set
    override val id: String = matchId
}
