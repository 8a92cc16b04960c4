/*
 * Binds one row of the main menu: the page name goes into the title, the row is activated while
 * the page is the one shown, and the icon is picked from one of three sources. The click callback
 * is passed on to TypedViewHolder unchanged.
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
 * A page of the menu: its icon and name, marked while it is the page shown.
 */
class MenuPageHolder(itemView: View, onClick: (MainMenu.Item) -> Unit) : TypedViewHolder<MainMenu.Item.Page>(itemView, onClick) {
    private val icon = itemView.findViewById<ImageView>(R.id.icon)
    private val title = itemView.findViewById<TextView>(R.id.title)

    override fun bind(item: MainMenu.Item.Page) {
        title.text = item.page.name
        itemView.isActivated = item.isSelected
        val image = item.page.icon
        val predefined = item.page.predefinedImageRes
        // A bundled resource wins over the page's image. With neither, the promo drawable is
        // shown. That same drawable is the placeholder while the image loads.
        when {
            predefined != null -> icon.setImageResource(predefined)
            image != null -> ImageUtils.loadImage(icon.context, image).placeholder(R.drawable.ic_menu_promo).into(icon)
            else -> icon.setImageResource(R.drawable.ic_menu_promo)
        }
    }
}
