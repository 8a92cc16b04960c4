/*
 * Binds the navigation menu's header from a MenuHeader. Click listeners are attached once, when
 * the holder is created. Each bind sets the visibility of the sign-in button, name and avatar, the
 * name's activated state, the background and the avatar image.
 */
package com.talnemex.v3.adapters

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.ImageUtils
import com.talnemex.v3.items.MenuHeader

/**
 * The menu header: the current profile's avatar and name (a tap on the name toggles the profile
 * list, on the avatar edits the profile), or a sign-in button.
 */
class MenuHeaderHolder(
    itemView: View,
    private val onToggleProfiles: () -> Unit,
    private val onEditProfile: () -> Unit,
    private val onSignIn: () -> Unit
) : TypedViewHolder<MenuHeader>(itemView) {
    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val signIn = itemView.findViewById<Button>(R.id.signIn)

    init {
        name.setOnClickListener { onToggleProfiles() }
        avatar.setOnClickListener { onEditProfile() }
        signIn.setOnClickListener { onSignIn() }
    }

    override fun bind(item: MenuHeader) {
        val profile = item.currentProfile
        // The sign-in button depends only on isAuthRequired, and the name and avatar only on
        // whether there is a current profile, so both can be visible at once, or neither.
        signIn.visibility = if (item.isAuthRequired) View.VISIBLE else View.GONE
        name.visibility = if (profile != null) View.VISIBLE else View.GONE
        avatar.visibility = if (profile != null) View.VISIBLE else View.GONE
        name.text = profile?.name
        // Activated follows profilesShown, so styling keyed on the activated state reflects
        // whether the profile list is open.
        name.isActivated = item.profilesShown
        itemView.setBackgroundResource(if (item.isAuthorized) R.drawable.menu_header_gradient else R.color.menu_background)
        val image = profile?.avatar?.image
        // Without an image the default icon is set directly, so a recycled holder does not keep
        // the previous profile's avatar.
        if (image != null) {
            ImageUtils.loadImage(avatar.context, image).placeholder(R.drawable.ic_account).into(avatar)
        } else {
            avatar.setImageResource(R.drawable.ic_account)
        }
    }
}
