package com.talnemex.mvp

/**
 * A view that is bound back to its presenter when the presenter attaches it.
 */
interface IMvpView<PresenterContract> : CanAttach<PresenterContract>, CanDetach {

    /**
     * Takes an untyped presenter. MvpPresenter passes itself here when attaching the view.
     */
    fun castAndAttach(target: Any)
}
