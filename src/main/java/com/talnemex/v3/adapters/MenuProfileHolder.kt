/*
 * Binds a profile row of the menu: the profile name goes into the title and its avatar image into
 * the icon. Both the avatar and its image are optional, and missing either gives the account
 * drawable.
 */
package com.talnemex.v3.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.ImageUtils
import com.talnemex.v3.contracts.MainMenu

/**
 * A profile to switch to: its avatar and name.
 */
class MenuProfileHolder(itemView: View, onClick: (MainMenu.Item) -> Unit) : TypedViewHolder<MainMenu.Item.Profile>(itemView, onClick) {
    private val icon = itemView.findViewById<ImageView>(R.id.icon)
    private val title = itemView.findViewById<TextView>(R.id.title)

    override fun bind(item: MainMenu.Item.Profile) {
        title.text = item.profile.name
        val image = item.profile.avatar?.image
        // The account drawable is also the placeholder while the avatar loads, so the row keeps
        // the same icon until the image arrives.
        if (image != null) {
            ImageUtils.loadImage(icon.context, image).placeholder(R.drawable.ic_account).into(icon)
        } else {
            icon.setImageResource(R.drawable.ic_account)
        }
    }
}
