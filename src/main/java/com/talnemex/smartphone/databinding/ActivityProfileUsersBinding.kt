/*
 * Wires the profile-users screen to its model. bind creates an adapter that reads the model's
 * observable profiles list on every count and bind call, so a change notification only has to
 * trigger a full refresh. The loading and offline views follow the model's flags, and the add
 * button forwards clicks to createNewProfile.
 */
package com.talnemex.smartphone.databinding

import android.databinding.DataBindingComponent
import android.databinding.Observable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talnemex.couch.BR
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.ManualBinding
import com.talnemex.utils.binding.ViewBindings
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.view.ProfilesListView

/**
 * Binds activity_profile_users to a ProfilesListView; each row is an item_user_profile binding.
 */
class ActivityProfileUsersBinding(bindingComponent: DataBindingComponent?, root: View) :
        ManualBinding<ProfilesListView>(bindingComponent, root, ProfilesListView::class.java) {

    private val list: RecyclerView = root.findViewById(R.id.list)
    private val loadingIndicator: View = root.findViewById(R.id.loadingIndicator)
    private val noInternet: View = root.findViewById(R.id.noInternet)
    private val addProfile: View = root.findViewById(R.id.addProfile)

    override fun bind(model: ProfilesListView) {
        val adapter = ProfilesAdapter(model)
        list.layoutManager = LinearLayoutManager(root.context)
        list.adapter = adapter
        // Any change to the profiles field, whatever its propertyId, refreshes every row; no
        // item-level diff is made.
        model.profiles.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                adapter.notifyDataSetChanged()
            }
        })
        ViewBindings.bindVisible(loadingIndicator, model.loadingIndicatorView.isLoading)
        // Inverted, so the no-internet view shows while isOnline is false.
        ViewBindings.bindVisible(noInternet, model.connectionView.isOnline, inverted = true)
        addProfile.setOnClickListener { model.createNewProfile() }
    }

    private class ProfilesAdapter(private val model: ProfilesListView) : RecyclerView.Adapter<ProfileHolder>() {
        /**
         * Read through on each access, so the adapter holds no copy, and a null list counts as
         * empty, giving zero rows.
         */
        private val profiles: List<ProfileItem> get() = model.profiles.get() ?: emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ProfileHolder(ItemUserProfileBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ProfileHolder, position: Int) {
            // Each row gets the model's shared click handler plus its own ProfileItem.
            // executePendingBindings applies them now rather than on the next frame, so a recycled
            // row does not briefly show the previous profile.
            holder.binding.setVariable(BR.handler, model.onProfileClick)
            holder.binding.setVariable(BR.model, profiles[position])
            holder.binding.executePendingBindings()
        }

        override fun getItemCount() = profiles.size
    }

    private class ProfileHolder(val binding: ItemUserProfileBinding) : RecyclerView.ViewHolder(binding.root)
}
