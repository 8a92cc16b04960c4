/*
 * Base for profile editor screens: the base class inflates layoutRes, the title is cleared after
 * creation, and the bindable view is built with the fragment manager and a router.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ProfileEditor
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProfileEditorPresenter
import com.talnemex.v3.view.ProfileEditorView
import com.talnemex.v3.view.ViewContext

abstract class ProfileEditorActivityBase : MvpBindingActivity<ProfileEditorPresenter, ProfileEditor.View>() {
    override val layoutRes = R.layout.activity_profile_editor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = null
    }

    override fun createBindableView(viewContext: ViewContext) =
        ProfileEditorView(viewContext, supportFragmentManager, RouterImpl(this))
}
