/*
 * Fetches one platform's FAQ questions and wraps them in a single section, delivered on the
 * Android main thread.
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
 * The FAQ of one platform, as one section titled with the platform's name.
 */
class GetQuestionsByPlatformInteractor : SingleInteractor<List<QuestionSectionItem>, String> {
    override fun interact(params: String): Single<List<QuestionSectionItem>> =
            Api().getQuestionByPlatform(params)
                    .map { questions ->
                        val platform = FaqPlatform.parse(params) ?: FaqPlatform.ANDROID
                        // When FaqPlatform.parse gives null, the section is titled ANDROID,
                        // although the questions were requested with the raw string.
                        listOf(QuestionSectionItem(platform, questions.map { QuestionItem.fromDto(it) }))
                    }
                    .observeOn(AndroidSchedulers.mainThread())
}
