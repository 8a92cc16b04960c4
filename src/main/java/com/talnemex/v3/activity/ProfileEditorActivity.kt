package com.talnemex.v3.activity

import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.presenter.ProfileEditorPresenter

/**
 * Edits the profile in extra "item", or creates a new one when there is none.
 */
class ProfileEditorActivity : ProfileEditorActivityBase() {
    override fun createMvpPresenter(): ProfileEditorPresenter =
            ProfileEditorPresenter.from(intent.getSerializableExtra("item") as? ProfileItem)
}
