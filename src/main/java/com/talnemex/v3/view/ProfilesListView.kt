/*
 * Exposes the profile list as an observable field for a bound layout, together with a click
 * handler and a create command, both of which forward to the presenter.
 */
package com.talnemex.v3.view

import android.databinding.ObservableField
import com.talnemex.v3.contract.ProfilesList
import com.talnemex.v3.items.ProfileItem

/**
 * The account's profiles for data binding; a tapped row opens its editor.
 */
class ProfilesListView(viewContext: ViewContext) : ObservableView<ProfilesList.Presenter>(viewContext), ProfilesList.View {
    /**
     * Starts as an empty list rather than null, so the bound list has rows to read before
     * showUsers runs.
     */
    val profiles = ObservableField<List<ProfileItem>>(emptyList())
    override val connectionView = ConnectionView(viewContext)
    override val loadingIndicatorView = LoadingIndicatorView(viewContext)

    val onProfileClick = object : ItemClickListener {
        override fun onItemClick(item: Any?) {
            (item as? ProfileItem)?.let { presenter?.editProfile(it) }
        }
    }

    override fun showUsers(profiles: List<ProfileItem>) {
        this.profiles.set(profiles)
    }

    fun createNewProfile() {
        presenter?.createNewProfile()
    }
}
