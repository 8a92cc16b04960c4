/*
 * Profile editor tied to the presenter that ProfileEditorPresenter.current() returns.
 */
package com.talnemex.v3.activity

import com.talnemex.v3.presenter.ProfileEditorPresenter

/**
 * Edits the current profile.
 */
class CurrentProfileEditorActivity : ProfileEditorActivityBase() {
    override fun createMvpPresenter(): ProfileEditorPresenter = ProfileEditorPresenter.current()
}
