/*
 * Fetches one competition by id and maps it to a CompetitionItem; errors pass through unchanged.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.CompetitionItem
import rx.Single

class GetCompetitionByIdInteractor : SingleInteractor<CompetitionItem, String> {
    override fun interact(params: String): Single<CompetitionItem> = Api().getCompetition(params).map { CompetitionItem.fromDto(it) }
}
