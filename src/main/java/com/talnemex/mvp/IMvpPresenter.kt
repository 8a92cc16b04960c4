/*
 * Presenter contract that adds an untyped attach entry point, which MvpLifecycle uses.
 */
package com.talnemex.mvp

interface IMvpPresenter<ViewContract> : CanAttach<ViewContract>, CanDetach {

    fun castAndAttach(target: Any?)

}
