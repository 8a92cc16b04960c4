/*
 * Shows the user's profiles and sends create and edit requests to page navigation. The constructor
 * binds loading-indicator and connection child presenters. The connection listener forces the
 * loading indicator hidden while the connection is down and releases it once the connection is
 * restored. Profiles reload each time the view attaches.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.PageUtil
import com.talnemex.v3.contract.ProfilesList
import com.talnemex.v3.interactors.profile.GetProfilesListInteractor
import com.talnemex.v3.items.ProfileItem

class ProfilesListPresenter : MvpPresenter<ProfilesList.View>(), ProfilesList.Presenter {

    private val getProfiles = GetProfilesListInteractor()
    private val loadingIndicator = LoadingIndicatorPresenter()

    init {
        val connection = ConnectionPresenter(object : ConnectionPresenter.OnConnectionStatusChangedListener {
            override fun onConnectionRestored() {
                loadingIndicator.forceHideLoading = false
            }

            override fun onConnectionDropped() {
                loadingIndicator.forceHideLoading = true
            }
        })

        // Both children are bound in init, so they exist before any view attaches.
        bindChild(loadingIndicator) { it.loadingIndicatorView }
        bindChild(connection) { it.connectionView }
    }

    override fun createNewProfile() {
        PageUtil.showNewProfilePage()
    }

    override fun editProfile(profile: ProfileItem) {
        PageUtil.showProfileEditorPage(profile)
    }

    private fun loadUsers() {
        getProfiles { view?.showUsers(it) }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        loadUsers()
    }
}
