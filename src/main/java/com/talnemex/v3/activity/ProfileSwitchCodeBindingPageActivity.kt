/*
 * Lets the user attach a profile-switch code, taken from the launching intent, to one of the
 * profiles shown in a list. The presenter gets the code, and the view gets the list from the
 * inflated layout.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ProfileSwitchCodeBindingPage
import com.talnemex.v3.presenter.ProfileSwitchCodeBindingPagePresenter
import com.talnemex.v3.view.ProfileSwitchCodeBindingPageView

/**
 * Gives the switch code in extra "code" to the profile the user picks.
 */
class ProfileSwitchCodeBindingPageActivity :
        MvpActivity<ProfileSwitchCodeBindingPagePresenter, ProfileSwitchCodeBindingPage.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.bind_profile_switch_code)
    }

    /**
     * A missing "code" extra becomes an empty string, so the presenter is always given a non-null
     * code.
     */
    override fun createMvpPresenter() = ProfileSwitchCodeBindingPagePresenter(intent.getStringExtra(EXTRA_CODE) ?: "")

    override fun createMvpView(): ProfileSwitchCodeBindingPage.View {
        setContentView(R.layout.activity_profile_switch_code)
        return ProfileSwitchCodeBindingPageView(this, findViewById<RecyclerView>(R.id.list))
    }

    /**
     * EXTRA_CODE is the key createMvpPresenter reads, so anything starting this activity must put
     * the code under it.
     */
    companion object {
        const val EXTRA_CODE = "code"
    }
}
