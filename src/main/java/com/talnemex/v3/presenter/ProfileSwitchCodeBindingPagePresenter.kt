/*
 * Lets the user pick a profile to receive the switch code given at construction. The profile list
 * loads when the view attaches. Choosing a profile submits an update pairing the profile with a
 * copy that carries the new code, then closes the view on success or shows a binding error.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.ProfileSwitchCodeBindingPage
import com.talnemex.v3.interactors.profile.GetProfilesListInteractor
import com.talnemex.v3.interactors.profile.UpdateProfileInteractor
import com.talnemex.v3.interactors.profile.params.ProfileUpdateParams
import com.talnemex.v3.items.ProfileItem

class ProfileSwitchCodeBindingPagePresenter(private val code: String) :
    MvpPresenter<ProfileSwitchCodeBindingPage.View>(), ProfileSwitchCodeBindingPage.Presenter {

    private val getProfiles = GetProfilesListInteractor()
    private val bindProfile = UpdateProfileInteractor()

    override fun bindProfile(profile: ProfileItem) {
        bindProfile.invoke(
            ProfileUpdateParams(profile, profile.copy(switchCode = code)),
            onError = { view?.showBindingError() },
            onSuccess = { view?.close() })
    }

    override fun onViewAttached() {
        super.onViewAttached()
        getProfiles { view?.showProfiles(it) }
    }
}
