/*
 * Streams related-content state to the view and passes scroll and content changes into that same
 * interactor.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.RelatedContent
import com.talnemex.v3.interactors.ObserveRelatedContentStateInteractor
import com.talnemex.v3.items.PlayableContent

class RelatedContentPresenter : MvpPresenter<RelatedContent.View>(), RelatedContent.Presenter {
    private val observeState = ObserveRelatedContentStateInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        // Subscribes on each attach through the interactor's invoke operator and renders every
        // state it emits.
        observeState {
            view?.renderState(it)
        }
    }

    override fun onRelatedScrollNearToEnd() {
        observeState.onScrollNearToEnd()
    }

    /**
     * Not declared in the presenter contract, so callers must reach it on this class directly.
     */
    fun onContentChanged(content: PlayableContent?) {
        observeState.onContentChanged(content)
    }
}
