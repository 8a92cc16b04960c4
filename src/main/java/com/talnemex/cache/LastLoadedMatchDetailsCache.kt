/*
 * Keeps the last loaded match's details, loading by id through the API and mapping with
 * MatchDetailsSingleMapper.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.v3.items.MatchDetailsItem

object LastLoadedMatchDetailsCache : LastLoadedItemCache<MatchDetailsItem, String>() {
    internal val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun load(id: String) = Api().getMatchDetails(id)
        .flatMap(MatchDetailsSingleMapper)
}
