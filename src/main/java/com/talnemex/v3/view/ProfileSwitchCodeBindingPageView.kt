/*
 * Lists the account's profiles with a hand-written RecyclerView adapter that reads a plain list
 * field. showProfiles swaps that list and redraws every row. Each row is bound through data
 * binding with one shared click handler, which hands the tapped profile to the presenter's
 * bindProfile. Errors appear as a long toast, and close finishes the activity.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import com.talnemex.mvp.MvpView
import com.talnemex.couch.BR
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemUserProfileBinding
import com.talnemex.v3.contract.ProfileSwitchCodeBindingPage
import com.talnemex.v3.items.ProfileItem

/**
 * The account's profiles; tapping one gives it the switch code.
 */
class ProfileSwitchCodeBindingPageView(
        private val activity: Activity,
        list: RecyclerView
) : MvpView<ProfileSwitchCodeBindingPage.Presenter>(), ProfileSwitchCodeBindingPage.View {
    /**
     * The adapter reads this list directly, so any replacement must be followed by
     * notifyDataSetChanged, as showProfiles does.
     */
    private var profiles: List<ProfileItem> = emptyList()
    /**
     * One listener serves every row; an item that is not a ProfileItem is ignored.
     */
    private val onProfileClick = object : ItemClickListener {
        override fun onItemClick(item: Any?) {
            (item as? ProfileItem)?.let { presenter?.bindProfile(it) }
        }
    }
    private class Holder(val binding: ItemUserProfileBinding) : RecyclerView.ViewHolder(binding.root)

    private val adapter = object : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Holder(ItemUserProfileBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        /**
         * executePendingBindings applies handler and model at once, so a recycled row does not
         * keep the previous profile until the next frame.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val binding = holder.binding
            binding.setVariable(BR.handler, onProfileClick)
            binding.setVariable(BR.model, profiles[position])
            binding.executePendingBindings()
        }

        override fun getItemCount() = profiles.size
    }

    init {
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
    }

    override fun showProfiles(profiles: List<ProfileItem>) {
        this.profiles = profiles
        // A full refresh with no diffing: every visible row is rebound.
        adapter.notifyDataSetChanged()
    }

    override fun showBindingError() {
        Toast.makeText(activity, R.string.profile_binding_error, Toast.LENGTH_LONG).show()
    }

    override fun close() {
        // Guards against finishing an activity that is already finishing.
        if (!activity.isFinishing) activity.finish()
    }
}
