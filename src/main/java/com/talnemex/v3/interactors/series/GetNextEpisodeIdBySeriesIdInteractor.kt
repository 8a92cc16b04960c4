package com.talnemex.v3.interactors.series

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single

/**
 * The episode of the series to watch next (after the last one watched), or null when the server
 * knows none.
 */
class GetNextEpisodeIdBySeriesIdInteractor : SingleInteractor<String?, String> {
    override fun interact(params: String): Single<String?> = ApiUser().getNextEpisodeId(params)
}
