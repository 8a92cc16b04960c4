/*
 * Loads the sections for this platform and section on the first attach and caches them. Later
 * attaches show the cached list without a new request.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.FaqTab
import com.talnemex.v3.interactors.collections.GetQuestionsBySectionInteractor
import com.talnemex.v3.items.FaqPlatform
import com.talnemex.v3.items.QuestionSectionItem

/**
 * The questions of one FAQ section (Page.QUESTIONS), loaded once; a null platform is Android's.
 */
class FaqQuestionsPresenter(platform: String?, private val section: String)
    : MvpPresenter<FaqTab.View>(), FaqTab.Presenter {

    private val questions = GetQuestionsBySectionInteractor()
    private val platform = platform ?: FaqPlatform.ANDROID.value

    private var lastState: List<QuestionSectionItem>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        val state = lastState
        if (state != null) {
            view?.showSections(state)
        } else {
            questions(GetQuestionsBySectionInteractor.Params(platform, section)) {
                // Cached before it is shown, so a view attached later reuses this list.
                lastState = it
                view?.showSections(it)
            }
        }
    }
}
