/*
 * Fetches the questions of one section of a platform's FAQ and returns them as a one-section list,
 * delivered on the Android main thread.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.FaqPlatform
import com.talnemex.v3.items.QuestionItem
import com.talnemex.v3.items.QuestionSectionItem
import rx.Single
import rx.android.schedulers.AndroidSchedulers

/**
 * The questions of one FAQ section of a platform, under the platform's title.
 */
class GetQuestionsBySectionInteractor : SingleInteractor<List<QuestionSectionItem>, GetQuestionsBySectionInteractor.Params> {
    /**
     * Both strings are sent to the server unchanged; only platform is parsed for the title.
     */
    data class Params(val platform: String, val section: String)

    override fun interact(params: Params): Single<List<QuestionSectionItem>> =
            Api().getQuestionByPlatformSection(params.platform, params.section)
                    .map { questions ->
                        val platform = FaqPlatform.parse(params.platform) ?: FaqPlatform.ANDROID
                        /**
                         * An unparsable platform falls back to ANDROID for the title; the section
                         * name itself is not stored in the item.
                         */
                        listOf(QuestionSectionItem(platform, questions.map { QuestionItem.fromDto(it) }))
                    }
                    .observeOn(AndroidSchedulers.mainThread())
}
