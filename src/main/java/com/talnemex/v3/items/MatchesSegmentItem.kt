/*
 * Wraps one competition's match items and more-items flag as a list segment with a localized name.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R

data class MatchesSegmentItem(
    val competitionId: String,
    override val items: List<MatchInfoItem>,
    override val hasMoreItems: Boolean
) : WithId, SegmentItem {
    /**
     * Derived from the competition id, for example "c1" gives "matches_list_c1".
     */
    override val id = "matches_list_$competitionId"
    override val name: String? = TvApplication.getInstance().getString(R.string.matches)
}
