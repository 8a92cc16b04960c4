/*
 * Shows FAQ sections for a platform, defaulting to the Android value, fetching them once and
 * replaying the cached list on later attaches.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.FaqTab
import com.talnemex.v3.interactors.collections.GetQuestionsByPlatformInteractor
import com.talnemex.v3.items.FaqPlatform
import com.talnemex.v3.items.QuestionSectionItem

class FaqTabPresenter(platform: String?)
    : MvpPresenter<FaqTab.View>(), FaqTab.Presenter {

    private val questions = GetQuestionsByPlatformInteractor()
    private val platform = platform ?: FaqPlatform.ANDROID.value

    private var lastState: List<QuestionSectionItem>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        lastState?.let {
            view?.showSections(it)
            // Returning it keeps the let result non-null, so the elvis load below runs only when
            // nothing is cached, even if the view is null.
            it
        } ?: questions.invoke(this.platform) {
            lastState = it
            view?.showSections(it)
        }
    }
}
