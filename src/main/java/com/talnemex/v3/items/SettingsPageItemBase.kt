package com.talnemex.v3.items

import android.graphics.drawable.Drawable

/**
 * An entry of the settings list: its title and, where it has one, its icon.
 */
interface SettingsPageItemBase {
    val title: String
    val icon: Drawable?
}
